/*
 * Click handler that calls pickFromCamera on the PicSrcPickerActivity it was built with.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

class PickCameraClickListener implements View.OnClickListener {
    final PicSrcPickerActivity activity;

    PickCameraClickListener(final PicSrcPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickFromCamera();
    }
}
