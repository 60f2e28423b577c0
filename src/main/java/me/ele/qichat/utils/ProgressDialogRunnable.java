/*
 * Runs a task while a progress dialog follows the host activity's lifecycle. The constructor
 * registers it as a listener, and the dialog is shown on start and hidden on stop. When the task
 * ends, normally or by exception, DismissProgressRunnable is posted to unregister and dismiss. If
 * the activity is destroyed first, dismissal runs at once and the queued post is cancelled.
 */
package me.ele.qichat.utils;

import android.app.ProgressDialog;
import android.os.Handler;

class ProgressDialogRunnable extends LifeCycleAdapter implements Runnable {

    private final Runnable task;
    private final Handler handler;
    private final Runnable dismissTask;
    final ListenableActivity host;
    final ProgressDialog progressDialog;

    public ProgressDialogRunnable(ListenableActivity host, Runnable task, ProgressDialog progressDialog, Handler handler) {
        this.dismissTask = new DismissProgressRunnable(this);
        this.host = host;
        this.progressDialog = progressDialog;
        this.task = task;
        this.host.addLifeCycleListener(this);
        this.handler = handler;
    }

    @Override
    public void onActivityDestroyed(ListenableActivity activity) {
        // Dismissal runs directly here, and removeCallbacks then drops any queued copy so it
        // cannot run again after destruction.
        this.dismissTask.run();
        this.handler.removeCallbacks(this.dismissTask);
    }

    @Override
    public void onActivityStarted(ListenableActivity activity) {
        this.progressDialog.show();
    }

    @Override
    public void onActivityStopped(ListenableActivity activity) {
        this.progressDialog.hide();
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } finally {
            // Posting moves the dismissal onto the handler's thread instead of whichever thread
            // ran the task.
            this.handler.post(this.dismissTask);
        }
    }

}
