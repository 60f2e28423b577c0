/*
 * Reloads the work lists through the presenter. WorkSaveCallback runs it on the UI thread once a
 * save succeeds.
 */
package me.ele.qichat.app.work.view;

class RefreshRunnable implements Runnable {

    final WorkSaveCallback callback;

    RefreshRunnable(WorkSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.activity.presenter.getWork();
    }
}
