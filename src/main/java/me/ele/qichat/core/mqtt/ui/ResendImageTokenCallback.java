/*
 * Completes an image resend started by ResendDialogClickListener. A granted token is wrapped with
 * the message in an UploadImageEvent and queued in MessageProcessor, while a token error sets the
 * message to status 2 and redraws the whole list.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.util.TokenCallback;

class ResendImageTokenCallback extends TokenCallback {

    final ResendDialogClickListener owner;

    ResendImageTokenCallback(ResendDialogClickListener owner) {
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
