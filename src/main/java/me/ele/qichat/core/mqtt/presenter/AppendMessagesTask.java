/*
 * Runs on the presenter's handler thread to apply one loaded page. It prepends the messages to the
 * presenter's list and reports their count to the view, or reports zero when there is no list.
 */
package me.ele.qichat.core.mqtt.presenter;

import java.util.List;

class AppendMessagesTask implements Runnable {
    final SourceListener listener;
    final List messages;

    AppendMessagesTask(SourceListener listener, List messages) {
        this.listener = listener;
        this.messages = messages;
    }

    @Override
    public void run() {
        if (messages != null) {
            listener.presenter.messages.addAll(0, messages);
            listener.presenter.view.notifyMessageLoaded(messages.size());
        } else {
            listener.presenter.view.notifyMessageLoaded(0);
        }
    }
}
