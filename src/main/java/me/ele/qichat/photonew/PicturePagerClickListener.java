/*
 * Routes taps on the pager screen by view id: back closes it, send sends and finishes, and the
 * select icon or its label toggles the current image's selection.
 */
package me.ele.qichat.photonew;

import android.view.View;

import me.ele.qichat.R;

class PicturePagerClickListener implements View.OnClickListener {
    final PicturePagerActivity activity;

    PicturePagerClickListener(PicturePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_headback) {
            activity.onBackPressed();

        } else if (v.getId() == R.id.btn_send) {
            activity.sendAndFinish();

        } else if (v.getId() == R.id.pic_select_icon || v.getId() == R.id.pic_selected_text) {
            activity.toggleSelected();

        }
    }
}
