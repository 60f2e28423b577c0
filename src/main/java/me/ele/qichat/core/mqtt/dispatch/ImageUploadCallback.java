package me.ele.qichat.core.mqtt.dispatch;

import me.ele.qichat.core.mqtt.event.ImageUploadInfo;
import me.ele.qichat.core.mqtt.event.SendResult;
import me.ele.qichat.core.util.TokenCallback;

/**
 * Bridges the token request to the send queue, and both outcomes go through MessageProcessor.
 */
final class ImageUploadCallback extends TokenCallback {
    final ImageUploadInfo message;

    ImageUploadCallback(ImageUploadInfo message) {
        this.message = message;
    }

    @Override
    public void onError() {
        // The failure is keyed by the message id, the same value sendMsgImage returned.
        SendResult result = new SendResult(message.getImageMsg().getId(), message.getImageMsg().getTo(), message.getImageMsg().getChatType(), false);
        MessageProcessor.getInstance().enqueue(result);
    }

    @Override
    public void onSuccess(String token) {
        // The token must be set before enqueueing, so the upload step sees it.
        message.setToken(token);
        MessageProcessor.getInstance().enqueue(message);
    }
}
