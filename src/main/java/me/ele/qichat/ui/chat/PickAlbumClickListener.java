/*
 * Click handler that calls pickFromAlbum on the PicSrcPickerActivity it was built with.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

class PickAlbumClickListener implements View.OnClickListener {
    final PicSrcPickerActivity activity;

    PickAlbumClickListener(final PicSrcPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickFromAlbum();
    }
}
