package me.ele.qichat.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.ToastUtils;
import de.greenrobot.event.EventBus;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.event.system.MemberNameChangedEvent;

/**
 * Result of a change of one's nickname in the group: success posts a MemberNameChangedEvent and
 * finishes with the new name; failure shows the server message.
 */
class GroupNameChangeCallback implements HttpCallback {

    final ChatGroupMemberNameAct activity;

    GroupNameChangeCallback(ChatGroupMemberNameAct activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtils.show(activity.context, "修改失败，请重试");
        activity.closeWaitDialog();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when code is missing, so a body without code counts as success.
            if (json.optInt("code") == 0) {
                Intent intent = new Intent();
                // FLAG_MEMBER_NAME marks a nickname change; RoomNameChangeCallback sends FLAG_GROUP_NAME.
                intent.putExtra("act_flag", ChatGroupMemberNameAct.FLAG_MEMBER_NAME);
                intent.putExtra("data_name", activity.inputName);
                ChatMessage message = new ChatMessage();
                message.setChatId(activity.groupId);
                message.setFrom(AppConstants.getUserId());
                message.setContent(activity.inputName);
                EventBus.getDefault().post(new MemberNameChangedEvent(message));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                String msg = json.optString("msg");
                // optString returns an empty string when msg is absent; the text "null" also falls
                // back to the generic message.
                if ((TextUtils.isEmpty(msg)) || (msg.equals("null"))) {
                    ToastUtils.show(activity.context, "修改失败，请重试");
                } else {
                    ToastUtils.show(activity.context, msg);
                }
                // The wait dialog closes here and on a parse error; on success the activity finishes instead.
                activity.closeWaitDialog();
            }
        } catch (JSONException e) {
            // A body that is not JSON is logged and reported as a failure.
            e.printStackTrace();
            ToastUtils.show(activity.context, "修改失败，请重试");
            activity.closeWaitDialog();
        }
    }
}
