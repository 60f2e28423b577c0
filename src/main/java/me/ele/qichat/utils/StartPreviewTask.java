/*
 * Runs on the executor. It opens the camera unless the dialog is dismissed, then posts
 * DelayedPreviewTask so the preview starts no sooner than 500 ms after the surface appeared.
 */
package me.ele.qichat.utils;

class StartPreviewTask implements Runnable {
    final PreviewSurfaceListener listener;
    final long startTime;

    StartPreviewTask(PreviewSurfaceListener previewSurfaceListener, long startTime) {
        listener = previewSurfaceListener;
        this.startTime = startTime;
     
    }

    @Override
    public void run() {
        if (!listener.dialog.dismissed)
            listener.dialog.openCamera();
        // 剩余等待时间
        long previewValidTime = 500L - (System.currentTimeMillis() - startTime);
        // For example, if opening took 620 ms the wait is -120, clamped to 0 so the preview starts
        // at once.
        if (previewValidTime < 0)
            previewValidTime = 0;
        listener.dialog.handler.postDelayed(new DelayedPreviewTask(this), previewValidTime);
    }
}
