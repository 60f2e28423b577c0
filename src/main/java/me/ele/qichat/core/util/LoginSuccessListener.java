/*
 * Completes a login. It receives the token, persists the credentials, and passes the token to
 * TokenManager.saveToken together with the identity fields filled in from the login-info response.
 * It then triggers TokenManager's success notification.
 */
package me.ele.qichat.core.util;

import android.text.TextUtils;

import com.eldaza.mqttsdk.MQTTUtil;
import com.support.util.Logger;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.ui.chat.OnSuccessListener;

class LoginSuccessListener implements OnSuccessListener {

    final TokenManager authManager;
    /**
     * These defaults stand until the login-info parser writes them; saveToken gets whatever values
     * are present when onSuccess runs.
     */
    long expireTime;
    String userId;
    String userCode;
    boolean canOrderMeeting;

    LoginSuccessListener(TokenManager authManager) {
        this.authManager = authManager;
        this.expireTime = 0L;
        this.userId = "";
        this.userCode = "";
    }

    @Override
    public void onSuccess(String result) {
        String userName = this.authManager.userName;
        String password = this.authManager.password;
        // Credentials are saved only when both are non-empty, so an empty pair never overwrites
        // the stored values.
        if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            PrefsUtils.put(App.getInstance(),"QiChat_UserName", authManager.userName);
            PrefsUtils.put(App.getInstance(),"QiChat_PWD", authManager.password);
        }

        Logger.d("qiliao", "-----------------------result received");

        this.authManager.isRequesting = false;
        MQTTUtil.getInstance().setUserName(result);
        this.authManager.saveToken(result, this.expireTime, this.userId, this.userCode, this.canOrderMeeting);
        this.authManager.notifyTokenSuccess();
    }
}
