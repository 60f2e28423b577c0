/*
 * Handles the two-item dialog that onFailClick shows when both the file transfer and the send
 * failed. Item 0 resends: a message that needs an image upload gets a token request through
 * ResendImageTokenCallback, any other message is enqueued directly, and then the message is marked
 * status 0 and redrawn. Any other item downloads the file again.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.io.File;

import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.downloadfile.DownloadHelper;

class ResendDialogClickListener implements DialogInterface.OnClickListener {

    final ChatItemClickHandler owner;
    final ChatMessage message;

    ResendDialogClickListener(ChatItemClickHandler owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If sending to this chat is not allowed, the dialog is just dismissed.
        if (which == 0) {
            if (!owner.activity.canSendTo(owner.activity.chatId, owner.activity.chatType)) {
                dialog.dismiss();
            } else {
                int contentType = message.getContentType();
                // local images and location snapshots have to be uploaded again
                boolean needUpload = (contentType == 2 && message.getContent().startsWith("/"))
                        || (contentType == 5 && !TextUtils.isEmpty(message.getLocationImgFile()));
                if (needUpload) {
                    // Content type 8 gets no special handling on this path.
                    if (message.getContent() != null && new File(message.getContent()).exists()) {
                        TokenManager.getInstance().getToken(new ResendImageTokenCallback(ResendDialogClickListener.this));
                    } else {
                        owner.activity.toast("图片不存在，无法上传");
                        // A missing file returns before the status is changed or the row is
                        // redrawn.
                        return;
                    }
                } else {
                    MessageProcessor.getInstance().enqueue(message);
                }
                message.setMessageStatus(0);
                owner.activity.adapter.updateView(message.getId(), owner.activity.layoutManager);
            }
        } else {
            // Here which is any value other than 0, so the second item lands in this branch.
            DownloadHelper.downloadFile(owner.activity.chatId, owner.activity.chatType, message);
        }
    }
}
