/*
 * Applies the server's current manager-mode state to the notify settings screen. With code 0 it
 * copies the boolean data into managerModeOn and shows the matching open or closed toggle image. A
 * missing code counts as -1 and a missing data as false. A non-zero code leaves the screen
 * unchanged, and the wait dialog is closed on every path, including network failure and bad JSON.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.R;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyStatusCallback implements HttpCallback {
    final MessageNotifySettingActivity settingActivity;

    NotifyStatusCallback(MessageNotifySettingActivity activity) {
        settingActivity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        settingActivity.closeWaitDialog();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        try {
            JSONObject obj = new JSONObject(content);
            if (obj.optInt("code", -1) == 0) {
                settingActivity.managerModeOn = obj.optBoolean("data", false);
                if (settingActivity.managerModeOn) {
                    settingActivity.managerModeButton.setBackgroundResource(R.drawable.toggle_btn_open);
                } else {
                    settingActivity.managerModeButton.setBackgroundResource(R.drawable.toggle_btn_close);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        settingActivity.closeWaitDialog();
    }
}
