/*
 * A click on the cancel button dismisses the whole recording dialog, and dismiss then frees the
 * camera and recorder.
 */
package me.ele.qichat.utils;

import android.view.View;

/**
 * 录制取消按钮点击事件
 *
 */
class CancelClickListener implements View.OnClickListener {
    final VideoRecordDialog dialog;

    CancelClickListener(VideoRecordDialog videoRecordDialog) {
        dialog = videoRecordDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
