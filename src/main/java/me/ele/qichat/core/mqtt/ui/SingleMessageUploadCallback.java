/*
 * Resolves a token request for one image upload: on error it queues a failed status event for the
 * image message, on success the same upload event with its token set, both on the shared
 * MessageProcessor. A null message makes both callbacks do nothing.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.util.TokenCallback;

class SingleMessageUploadCallback extends TokenCallback {

    final ChatActivityNew activity;
    final UploadImageEvent message;

    SingleMessageUploadCallback(ChatActivityNew activity, UploadImageEvent message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onError() {
        if (message != null) {
            MessageStatusEvent result = new MessageStatusEvent(message.getImageMsg().getId(),
                    message.getImageMsg().getTo(), message.getImageMsg().getChatType(), false);
            MessageProcessor.getInstance().enqueue(result);
        }
    }

    @Override
    public void onSuccess(String token) {
        if (message != null) {
            message.setToken(token);
            MessageProcessor.getInstance().enqueue(message);
        }
    }
}
