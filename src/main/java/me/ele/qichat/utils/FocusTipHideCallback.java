/*
 * Autofocus callback for the first focus started in startPreview: when focusing ends, it hides the
 * focus tip, ignoring success, unless the dialog is dismissed.
 */
package me.ele.qichat.utils;

import android.hardware.Camera;
import android.view.View;

/**
 * 影藏聚焦提示
 *
 */
class FocusTipHideCallback implements Camera.AutoFocusCallback {
    final VideoRecordDialog dialog;

    FocusTipHideCallback(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (!dialog.dismissed)
            dialog.focusingTip.setVisibility(View.GONE);
    }
}
