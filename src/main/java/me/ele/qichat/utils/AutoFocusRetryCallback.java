/*
 * When a shake-triggered autofocus finishes, it sends handler code 6, which handleMessage treats
 * as hiding the focus tip, and clears shakeDetected so the next refocus needs new motion.
 */
package me.ele.qichat.utils;

import android.hardware.Camera;

/**
 * 自动对焦完成后隐藏提示并重置晃动标记
 *
 */
class AutoFocusRetryCallback implements Camera.AutoFocusCallback {
    final AutoFocusTask task;

    AutoFocusRetryCallback(AutoFocusTask task) {
        this.task = task;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        task.dialog.handler.sendEmptyMessage(6);
        task.dialog.shakeDetected = false;
    }
}
