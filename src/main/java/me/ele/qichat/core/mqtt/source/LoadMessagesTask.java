/*
 * Executor task that requests one page of chat records through ChatApi for the current user, the
 * chat id (host) and the chat type (port). ChatRecordCallback reads owner and callback from this
 * task.
 */
package me.ele.qichat.core.mqtt.source;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.ChatApi;

class LoadMessagesTask implements Runnable {
    final RemoteMessageLoader owner;
    final int page;
    final int count;
    final MessageLoadCallback callback;

    LoadMessagesTask(RemoteMessageLoader owner, int page, int count, MessageLoadCallback listener) {
        this.owner = owner;
        this.page = page;
        this.count = count;
        this.callback = listener;

    }

    @Override
    public void run() {
        ChatApi.getChatRecode(page, count, AppConstants.getUserId(), owner.host, owner.port, new ChatRecordCallback(this));
    }
}
