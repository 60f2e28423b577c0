/*
 * Handles the server reply to dissolving the group from the member-info screen. Both outcomes
 * first close the wait dialog that DestroyRoomClickListener opened. The request counts as a
 * success only when the body parses as JSON with code 0; then a success toast is shown and the
 * screen's handler is told to go to the main activity, and otherwise a failure toast is shown.
 */
package me.ele.qichat.ui.chat;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import me.ele.qichat.core.api.HttpCallback;

class DestroyRoomCallback implements HttpCallback {
    final DestroyRoomClickListener listener;

DestroyRoomCallback(DestroyRoomClickListener listener) {
    this.listener = listener;
}

@Override
public void onFailure(Exception e) {
    listener.activity.closeWaitDialog();
    Toast.makeText(listener.activity, "解散失败", Toast.LENGTH_SHORT).show();
}

@Override
public void onSuccess(int statusCode, String response) {
    listener.activity.closeWaitDialog();
    try {
        JSONObject json = new JSONObject(response);
        // A missing or non-numeric code becomes -1, so it reaches the failure toast instead of
        // throwing.
        int errorCode = json.optInt("code", -1);
        if (errorCode == 0) {
            Toast.makeText(listener.activity, "解散成功", Toast.LENGTH_SHORT).show();
            // The activity is unregistered from EventBus only on success.
            EventBus.getDefault().unregister(listener.activity);
            listener.activity.handler.sendEmptyMessage(ChatGroupMemberInfoAct.Handler_GOTO_MAINACTIVITY);
            // Returning skips the failure toast below, which is reached both by a non-zero code
            // and by a body that is not valid JSON.
            return;
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
    Toast.makeText(listener.activity, "解散失败", Toast.LENGTH_SHORT).show();
}
}
