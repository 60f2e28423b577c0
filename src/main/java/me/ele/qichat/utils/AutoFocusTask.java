/*
 * Runs every second on focusTimer. When a camera is held and MotionSensorListener has set
 * shakeDetected, it restarts autofocus. AutoFocusRetryCallback clears the flag once focusing ends,
 * and failures here are only logged.
 */
package me.ele.qichat.utils;

import com.support.util.Logger;

import java.util.TimerTask;

/**
 * Auto focus when shake detected
 *
 */
class AutoFocusTask extends TimerTask {
    final VideoRecordDialog dialog;

    AutoFocusTask(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.camera != null && dialog.shakeDetected) {
            try {
                dialog.camera.cancelAutoFocus();
                dialog.camera.autoFocus(new AutoFocusRetryCallback(this));
            } catch (Exception e) {
                Logger.d("test", "focusScheduler exception " + e.toString());
            }
        }
    }
}
