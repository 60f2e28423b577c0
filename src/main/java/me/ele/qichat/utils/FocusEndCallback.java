/*
 * Autofocus callback for touch focusing from focusAt: when focusing ends, it hides the focus tip
 * whatever the success flag, unless the dialog is dismissed.
 */
package me.ele.qichat.utils;

import android.hardware.Camera;
import android.view.View;

/**
 * 聚焦结束
 *
 */
class FocusEndCallback implements Camera.AutoFocusCallback {
    final VideoRecordDialog dialog;

    FocusEndCallback(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (!dialog.dismissed)
            dialog.focusingTip.setVisibility(View.GONE);
    }
}
