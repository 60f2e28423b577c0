/*
 * Reloads the work items through the presenter; SaveSuccessCallback runs it on the UI thread after
 * a save succeeds.
 */
package me.ele.qichat.app.work.view;

class ReloadRunnable implements Runnable {

    final SaveSuccessCallback callback;

    ReloadRunnable(SaveSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.actionListener.fragment.presenter.getWork();
    }
}
