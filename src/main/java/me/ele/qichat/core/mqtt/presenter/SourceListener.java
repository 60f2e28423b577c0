/*
 * Bridges loader callbacks from a worker thread to the presenter by posting each outcome to the
 * presenter's handler as a task.
 */
package me.ele.qichat.core.mqtt.presenter;

import java.util.List;

import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.source.MessageLoadCallback;

class SourceListener implements MessageLoadCallback {
    final ChatPresenter presenter;

    SourceListener(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMessageLoaded(int total, List<ChatMessage> messages) {
        presenter.total = total;
        // Only a non-null page advances the counter, so the same page is requested again next
        // time. total is still overwritten, and a failed response sets it to 0, which stops
        // further loads.
        if (messages != null)
            presenter.page++;
        presenter.handler.post(new AppendMessagesTask(this, messages));
    }

    @Override
    public void onLoadFail() {
        presenter.handler.post(new DataErrorTask(this));
    }

    @Override
    public void onNetworkError() {
        presenter.handler.post(new NetworkErrorTask(this));
    }
}
