/*
 * Handler task that reports a network failure (unknown host, timeout or refused connection) to the
 * presenter's view.
 */
package me.ele.qichat.core.mqtt.presenter;

class NetworkErrorTask implements Runnable {
    final SourceListener listener;

    NetworkErrorTask(SourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.presenter.view.notifyNetworkError();
    }
}
