/*
 * On any error, restores the default verify-code image and hides its loading indicator on the
 * login screen; the exception itself is ignored.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.ui.chat.OnErrorListener;

class LoginErrorCallback implements OnErrorListener {
    final LoginActivity activity;

    LoginErrorCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        activity.showDefaultVerifyCode();
        activity.hideVerifyCodeLoading();
    }
}
