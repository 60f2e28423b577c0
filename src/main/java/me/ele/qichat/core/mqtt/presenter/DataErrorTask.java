/*
 * Handler task that reports a load failure other than a network error to the presenter's view.
 */
package me.ele.qichat.core.mqtt.presenter;

class DataErrorTask implements Runnable {
    final SourceListener listener;

    DataErrorTask(SourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.presenter.view.notifyDataError();
    }
}
