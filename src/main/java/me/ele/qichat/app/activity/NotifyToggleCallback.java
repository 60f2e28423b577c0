/*
 * Completes a manager-mode switch. On code 0 it flips the local managerModeOn and swaps the toggle
 * image. Otherwise it shows a retry toast. The wait dialog is closed on every path.
 */
package me.ele.qichat.app.activity;

import android.widget.Toast;

import me.ele.qichat.R;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyToggleCallback implements HttpCallback {
    final MessageNotifySettingActivity settingActivity;

    NotifyToggleCallback(MessageNotifySettingActivity activity) {
        settingActivity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        settingActivity.closeWaitDialog();
        Toast.makeText(settingActivity, "修改失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        boolean success = false;
        try {
            JSONObject obj = new JSONObject(content);
            if (obj.optInt("code", -1) == 0) {
                success = true;
                // The new state is the inverse of the local flag, not a value read from the reply,
                // so it matches the server only if managerModeOn did before the request.
                settingActivity.managerModeOn = (!settingActivity.managerModeOn);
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
        // success stays false both for a non-zero or missing code and for unparsable JSON, so both
        // show this toast; a network failure shows the other toast in onFailure.
        if (!success) {
            Toast.makeText(settingActivity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
