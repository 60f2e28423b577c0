/*
 * Reports the result of a mute setting request on the member info screen. The wait dialog is
 * closed on every outcome. A failure toast appears for a network error, a non-zero code, or a body
 * that is not JSON, while a success shows nothing.
 */
package me.ele.qichat.ui.chat;

import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import me.ele.qichat.core.api.HttpCallback;

class MuteSettingCallback implements HttpCallback {

    final ChatGroupMemberInfoAct activity;

    MuteSettingCallback(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
    }

    public void onFailure(Exception e) {
        activity.closeWaitDialog();
        Toast.makeText(activity, "禁言设置失败", Toast.LENGTH_SHORT).show();
    }

    public void onSuccess(int statusCode, String data) {
        activity.closeWaitDialog();
        try {
            JSONObject dataJson = new JSONObject(data);
            // A reply without a code defaults to 1 and so counts as a failure.
            int code = dataJson.optInt("code", 1);
            if(code != 0) {
                String msg = dataJson.optString("msg", "");
                // A server msg is appended: msg "x" gives "禁言设置失败:x", while an empty msg leaves
                // the plain text.
                if (!TextUtils.isEmpty(msg))
                    msg = "禁言设置失败:" + msg;
                else
                    msg = "禁言设置失败";
                Toast.makeText(activity,  msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "禁言设置失败", Toast.LENGTH_SHORT).show();
        }
    }
}
