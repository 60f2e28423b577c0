/*
 * Completes an upload resend started by ResendConfirmClickListener, which may be a video, image or
 * location message. With a token, the message is queued inside an UploadImageEvent for
 * MessageProcessor; on error it goes back to status 2 and the list is redrawn.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.util.TokenCallback;

class ResendVideoTokenCallback extends TokenCallback {

    final ResendConfirmClickListener owner;

    ResendVideoTokenCallback(ResendConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        owner.message.setMessageStatus(2);
        owner.owner.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String token) {
        UploadImageEvent imageUploadInfo = new UploadImageEvent();
        imageUploadInfo.setToken(token);
        imageUploadInfo.setImageMsg(owner.message);
        MessageProcessor.getInstance().enqueue(imageUploadInfo);
    }
}
