/*
 * Runs when the user confirms a resend in the MeetingMessageDialog opened by onFailClick. It first
 * decides whether the message's media must be uploaded again. If so, it checks the local files and
 * requests a token, and ResendVideoTokenCallback queues the upload event; otherwise the message
 * itself is enqueued in MessageProcessor. Every path ends by dismissing the dialog.
 */
package me.ele.qichat.core.mqtt.ui;

import android.text.TextUtils;
import android.view.View;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.util.StringUtils;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class ResendConfirmClickListener implements View.OnClickListener {

    final ChatItemClickHandler owner;
    final MeetingMessageDialog dialog;
    final ChatMessage message;

    ResendConfirmClickListener(ChatItemClickHandler owner, MeetingMessageDialog dialog, ChatMessage message) {
        this.owner = owner;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // If the activity does not allow sending to this chat, nothing is resent and the message
        // keeps its current state.
        if (!owner.activity.canSendTo(owner.activity.chatId, owner.activity.chatType)) {
            dialog.dismiss();
            return;
        }
        boolean needUpload;
        int contentType = message.getContentType();
        // Uploading is needed for images whose content starts with "/" and for location messages
        // that have a non-empty location image file.
        needUpload = (contentType == 2 && message.getContent().startsWith("/")) ||
                (contentType == 5 && !TextUtils.isEmpty(message.getLocationImgFile()));
        if (message.getContentType() == 8) {
            try {
                // For content type 8 the JSON content decides instead. An empty mvu overrides the
                // earlier result, and when an upload is needed, the local object's mvu and imu
                // paths must both exist.
                JSONObject jsonObject = new JSONObject(message.getContent());
                String mvu = jsonObject.optString("mvu");
                // a video without a remote address still has to be uploaded
                needUpload = StringUtils.isEmptyOrNull(mvu);
                JSONObject localJson = jsonObject.optJSONObject("local");
                if (localJson != null) {
                    String video = localJson.optString("mvu");
                    String thumb = localJson.optString("imu");
                    if (needUpload) {
                        File videoFile = new File(video);
                        File thumbFile = new File(thumb);
                        if (!videoFile.exists() || !thumbFile.exists()) {
                            owner.activity.toast("视频不存在，无法上传");
                            dialog.dismiss();
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Content that is not JSON is treated as a file path, and a missing file aborts.
                // Otherwise needUpload keeps the value computed above, which is always false for
                // type 8.
                if (message.getContent() == null || !new File(message.getContent()).exists()) {
                    owner.activity.toast("视频不存在，无法上传");
                    dialog.dismiss();
                    return;
                }
            }
        }

        if (needUpload) {
            if (message.getContentType() != 8) { //视频在上边已经判断过了
                if (message.getContent() == null || !new File(message.getContent()).exists()) {
                    owner.activity.toast("图片不存在，无法上传");
                    dialog.dismiss();
                    return;
                }
            }
            TokenManager.getInstance().getToken(new ResendVideoTokenCallback(ResendConfirmClickListener.this));
        } else {
            MessageProcessor.getInstance().enqueue(message);
        }
        // Status 0 is set and the row redrawn at once on both paths, before any token reply
        // arrives; if the token request fails, the callback's onError later sets status 2.
        message.setMessageStatus(0);
        owner.activity.adapter.updateView(message.getId(), owner.activity.layoutManager);
        dialog.dismiss();
    }
}
