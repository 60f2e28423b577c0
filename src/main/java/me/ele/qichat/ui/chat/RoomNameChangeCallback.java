package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.ToastUtils;
import de.greenrobot.event.EventBus;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.event.system.RoomNameChangedEvent;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;

/**
 * Result of a room rename: success updates the stored room name, posts a RoomNameChangedEvent and
 * finishes with the new name.
 */
class RoomNameChangeCallback implements HttpCallback {

    final ChatGroupMemberNameAct activity;

    RoomNameChangeCallback(ChatGroupMemberNameAct activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception paramException) {
        ToastUtils.show(activity.context, "修改失败，请重试");
        activity.closeWaitDialog();
    }

    @Override
    public void onSuccess(int paramInt, String paramString) {
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            // optInt returns 0 when code is missing, so a body without code counts as success.
            if (localJSONObject.optInt("code") == 0) {
                Intent localIntent = new Intent();
                // act_flag 1 marks a room rename; GroupNameChangeCallback sends 0.
                localIntent.putExtra("act_flag", 1);
                localIntent.putExtra("data_name", activity.inputName);
                // The stored room name changes before the event is posted and before the activity
                // finishes.
                RoomManager.changeRoomName(activity.groupId, 1, activity.inputName);
                ChatMessage localChatMessage = new ChatMessage();
                localChatMessage.setChatId(activity.groupId);
                localChatMessage.setContent(activity.inputName);
                RoomNameChangedEvent localMessageEnvelope = new RoomNameChangedEvent(localChatMessage);
                EventBus.getDefault().post(localMessageEnvelope);
                // -1 is Activity.RESULT_OK.
                activity.setResult(-1, localIntent);
                activity.finish();
            } else {
                String str = localJSONObject.optString("msg");
                // optString returns an empty string when msg is absent; the text "null" also falls
                // back to the generic message.
                if ((TextUtils.isEmpty(str)) || (str.equals("null"))) {
                    ToastUtils.show(activity.context, "修改失败，请重试");
                } else {
                    ToastUtils.show(activity.context, str);
                }
                activity.closeWaitDialog();
            }
        } catch (JSONException localJSONException) {
            // A body that is not JSON is logged and reported as a failure.
            localJSONException.printStackTrace();
            ToastUtils.show(activity.context, "修改失败，请重试");
            activity.closeWaitDialog();
        }
    }
}
