/*
 * Closes the activity's wait dialog on the UI thread; PhotoProcessRunnable posts it last, after
 * the photo has been handled.
 */
package me.ele.qichat.core.mqtt.ui;

class CloseWaitDialogRunnable implements Runnable {

    final PhotoProcessRunnable parent;

    CloseWaitDialogRunnable(PhotoProcessRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.closeWaitDialog();
    }
}
