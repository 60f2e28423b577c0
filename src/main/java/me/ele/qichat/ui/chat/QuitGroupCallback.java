/*
 * Handles the reply to a leave-group request. The wait dialog always closes first. A success reply
 * sends Handler_GOTO_MAINACTIVITY to the activity's handler, and every other outcome shows "退群失败"
 * through the activity.
 */
package me.ele.qichat.ui.chat;

import android.text.TextUtils;

import org.json.JSONObject;

import com.support.util.Logger;
import me.ele.qichat.core.api.HttpCallback;

class QuitGroupCallback implements HttpCallback {

    final ChatGroupMemberInfoAct activity;

    QuitGroupCallback(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.closeWaitDialog();
        Logger.i("response", e.getMessage());
        activity.tos("退群失败");
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.closeWaitDialog();
        Logger.i("response", response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                int status = json.optInt("code", -1);
                // Either field signals success: {"code":0} passes, as does {"status":200} with no
                // code, while {"code":1,"status":500} fails.
                if((status == 0) || (json.optInt("status", -1) == 200)) {
                    activity.handler.sendEmptyMessage(ChatGroupMemberInfoAct.Handler_GOTO_MAINACTIVITY);
                } else {
                    activity.toast("退群失败");
                }
            } catch (Exception err) {
                activity.toast("退群失败");
            }
        } else {
            activity.toast("退群失败");
        }
    }
}
