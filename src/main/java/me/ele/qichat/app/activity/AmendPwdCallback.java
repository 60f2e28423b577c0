/*
 * Handles the server reply to a change-password request. On code "0" it saves the new password,
 * drops the cached token and logs in again with the stored user name and new password. Otherwise
 * it shows the server's msg. The wait dialog is closed after a network failure, after either reply
 * branch and after a JSON parse error.
 */
package me.ele.qichat.app.activity;

import android.widget.Toast;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.Logger;
import com.support.util.PrefsUtils;
import com.support.util.ToastUtils;
import me.ele.qichat.core.util.TokenManager;

class AmendPwdCallback implements HttpCallback {
    final AmendPwdActivity pwdActivity;
    final String newPassword;

    AmendPwdCallback(AmendPwdActivity activity, String newPassword) {
        pwdActivity = activity;
        this.newPassword = newPassword;
    }

    @Override
    public void onFailure(Exception e) {
        Logger.e("服务器不可用！失败信息:" + e.getMessage());
        ToastUtils.show(pwdActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT);
        pwdActivity.closeWaitDialog();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        Logger.i("修改密码:" + content);
        try {
            JSONObject obj = new JSONObject(content);
            // code is read as a string and compared with "0"; a reply without code throws
            // JSONException, and the catch only closes the dialog.
            if (obj.getString("code").equals("0")) {
                PrefsUtils.put(pwdActivity.context, "QiChat_PWD", newPassword);
                // forceClearToken runs before login, so the login below starts with no cached
                // token.
                TokenManager.getInstance().forceClearToken();
                ToastUtils.show(pwdActivity, "密码修改成功", Toast.LENGTH_SHORT);
                String userName = ((String) PrefsUtils.get(pwdActivity.context, "QiChat_UserName", "")).trim();
                // The password is read back from prefs, so it is the newPassword value stored just
                // above.
                String pwd = ((String) PrefsUtils.get(pwdActivity.context, "QiChat_PWD", ""));
                pwdActivity.login(userName, pwd, true);// 修改成功后， 需要重新登陆。
            } else {
                // A non-zero code with no msg field throws here, and the user then sees no failure
                // text.
                String msg = obj.getString("msg");
                pwdActivity.tos("修改密码失败：" + msg);
            }
            pwdActivity.closeWaitDialog();
        } catch (JSONException e) {
            e.printStackTrace();
            pwdActivity.closeWaitDialog();
        }
    }
}
