/*
 * Fans one token result out to a whole batch of pending image sends, enqueueing either a failed
 * status event or the token-bearing upload event for each item on the shared MessageProcessor.
 */
package me.ele.qichat.core.mqtt.ui;

import java.util.List;

import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.util.TokenCallback;

/**
 * Token callback shared by a batch of pending image sends. Every element must be an UploadImageEvent,
 * or the cast throws.
 */
class MessageListUploadCallback extends TokenCallback {

    final ChatActivityNew activity;
    final List list;

    MessageListUploadCallback(ChatActivityNew activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onError() {
        if (list != null) {
            // The size is read once before the loop, so the list must not change while it runs.
            for(int i = 0, l =  list.size(); i < l; i++) {
                UploadImageEvent message = (UploadImageEvent) list.get(i);
                MessageStatusEvent result = new MessageStatusEvent(message.getImageMsg().getId(),
                        message.getImageMsg().getTo(), message.getImageMsg().getChatType(), false);
                MessageProcessor.getInstance().enqueue(result);
            }
            // Clearing the list after each outcome means a later callback on the same list finds
            // nothing to resend.
            list.clear();
        }
    }

    @Override
    public void onSuccess(String token) {
        if (list != null) {
            for(int i = 0, l =  list.size(); i < l; i++) {
                UploadImageEvent message = (UploadImageEvent) list.get(i);
                // Every event in the batch shares this one token.
                message.setToken(token);
                MessageProcessor.getInstance().enqueue(message);
            }
            list.clear();
        }
    }
}
