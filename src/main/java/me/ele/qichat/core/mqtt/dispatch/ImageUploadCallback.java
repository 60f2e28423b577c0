/*
 * Finishes the token step of an image send. On success it stores the token on the upload event and
 * queues that event on MessageProcessor. On error it queues a failed MessageStatusEvent for the
 * image message's id, target and chat type instead.
 */
package me.ele.qichat.core.mqtt.dispatch;

import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.util.TokenCallback;

final class ImageUploadCallback extends TokenCallback {
    final UploadImageEvent message;

    ImageUploadCallback(UploadImageEvent message) {
        this.message = message;
    }

    @Override
    public void onError() {
        MessageStatusEvent result = new MessageStatusEvent(message.getImageMsg().getId(), message.getImageMsg().getTo(), message.getImageMsg().getChatType(), false);
        MessageProcessor.getInstance().enqueue(result);
    }

    @Override
    public void onSuccess(String token) {
        message.setToken(token);
        MessageProcessor.getInstance().enqueue(message);
    }
}
