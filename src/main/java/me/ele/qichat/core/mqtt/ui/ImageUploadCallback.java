package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.task.ImageSendTask;
import me.ele.qichat.core.mqtt.task.SendStatusTask;
import me.ele.qichat.core.util.TokenCallback;

/**
 * Token callback for one image send task.
 */
class ImageUploadCallback extends TokenCallback {

    final ChatActivityNew activity;
    final ImageSendTask message;

    ImageUploadCallback(ChatActivityNew activity, ImageSendTask message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onError() {
        // no token: report the image message as not sent
        SendStatusTask result = new SendStatusTask(message.getImageMsg().getId(),
                message.getImageMsg().getTo(), message.getImageMsg().getChatType(), false);
        MessageProcessor.getInstance().enqueue(result);
    }

    @Override
    public void onSuccess(String token) {
        // The token must be set before enqueueing, because the queued task uploads with it.
        message.setToken(token);
        MessageProcessor.getInstance().enqueue(message);
    }

}
