/*
 * Receives the result of a token request for one image upload and hands the outcome to the shared
 * MessageProcessor queue: a failed status event on error, or the same upload event carrying the
 * token on success.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.util.TokenCallback;

class ImageUploadCallback extends TokenCallback {

    final ChatActivityNew activity;
    final UploadImageEvent message;

    ImageUploadCallback(ChatActivityNew activity, UploadImageEvent message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onError() {
        // no token: report the image message as not sent
        MessageStatusEvent result = new MessageStatusEvent(message.getImageMsg().getId(),
                message.getImageMsg().getTo(), message.getImageMsg().getChatType(), false);
        MessageProcessor.getInstance().enqueue(result);
    }

    @Override
    public void onSuccess(String token) {
        // The token must be set before enqueueing, since the queued event is this same object.
        message.setToken(token);
        MessageProcessor.getInstance().enqueue(message);
    }

}
