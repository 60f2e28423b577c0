/*
 * dismiss posts this. It releases the recorder and then the camera, then cancels taskTimer and
 * sets it to null, which stops the long-press poller.
 */
package me.ele.qichat.utils;

class ReleaseTask implements Runnable {
    final VideoRecordDialog dialog;

    ReleaseTask(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.releaseRecorder();
        dialog.releaseCamera();
        if (dialog.taskTimer != null) {
            dialog.taskTimer.cancel();
            dialog.taskTimer = null;
        }
    }
}
