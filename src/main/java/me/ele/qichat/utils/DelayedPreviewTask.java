/*
 * StartPreviewTask posts this once the camera is open; it starts the preview unless the dialog was
 * dismissed meanwhile.
 */
package me.ele.qichat.utils;

class DelayedPreviewTask implements Runnable {
    final StartPreviewTask startTask;

    DelayedPreviewTask(StartPreviewTask startPreviewTask) {
        startTask = startPreviewTask;
     
    }

    @Override
    public void run() {
        if (!startTask.listener.dialog.dismissed)
            startTask.listener.dialog.startPreview();
    }
}
