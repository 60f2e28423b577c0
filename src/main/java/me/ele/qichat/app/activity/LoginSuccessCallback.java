/*
 * Passes the code received on success straight to the login screen's handleVerifyCode.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.ui.chat.OnSuccessListener;

class LoginSuccessCallback implements OnSuccessListener {
    final LoginActivity activity;

    LoginSuccessCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String code) {
        activity.handleVerifyCode(code);
    }
}
