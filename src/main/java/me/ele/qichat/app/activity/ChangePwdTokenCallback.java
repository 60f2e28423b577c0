/*
 * Second step of a password change: once TokenManager delivers a token, it builds the request body
 * from that token and the three password fields. It posts that body and hands the reply to the
 * given HttpCallback. If no token arrives, or building or posting the request throws, only a
 * failure toast appears.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

import com.support.util.Logger;

class ChangePwdTokenCallback extends TokenCallback {
    final AmendPwdActivity pwdActivity;
    final String oldPassword;
    final String newPassword;
    final String confirmPassword;
    final HttpCallback callback;

    ChangePwdTokenCallback(AmendPwdActivity activity, String oldPassword, String newPassword, String confirmPassword, HttpCallback callback) {
        pwdActivity = activity;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.callback = callback;
    }

    @Override
    public void onError() {
        Logger.i("获取 Token 失败！无法修改密码！");
        pwdActivity.tos("修改密码失败！");
    }

    @Override
    public void onSuccess(String token) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", token);
            obj.put("old_password", oldPassword);
            obj.put("new_password", newPassword);
            obj.put("confirm_password", confirmPassword);
            // The three password fields are sent exactly as given; nothing here checks that the
            // new and confirm values match.
            ChatApi.postAmendPwdRequest(obj, callback);

            Logger.i("修改密码请求");
        } catch (Exception e) {
            pwdActivity.tos("修改密码失败！");
        }
    }
}
