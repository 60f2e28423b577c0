/*
 * Routes taps on the picker screen by view id. The bucket name and the dimmed backdrop both toggle
 * the bucket list, back goes through onBackPressed, send returns the selection, and preview opens
 * the pager over the selected images.
 */
package me.ele.qichat.photonew;

import android.view.View;

import me.ele.qichat.R;

class PictureSelectClickListener implements View.OnClickListener {
    final PictureSelectActivity activity;

    PictureSelectClickListener(PictureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pic_bucket_name) {
            activity.toggleBucketList();

        } else if (v.getId() == R.id.pic_bucket_list_back) {
            activity.toggleBucketList();

        } else if (v.getId() == R.id.iv_headback) {
            activity.onBackPressed();

        } else if (v.getId() == R.id.btn_send) {
            activity.finishWithResult();

        } else if (v.getId() == R.id.pic_preview) {
            activity.openPreview();
        }
    }
}
