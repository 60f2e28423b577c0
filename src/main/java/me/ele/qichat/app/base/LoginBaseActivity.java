/*
 * Base for screens that log a user in. login stores the credentials and asks the token manager for
 * a token, and the token callbacks then drive group, recent-contact and focus-channel loading
 * through the package-private helpers here. Group loading ends in finishLogin, which closes the
 * wait dialog and opens the main screen. Errors go to showLoginError and then logout.
 */
package me.ele.qichat.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldaza.mqttsdk.MQTTUtil;
import com.support.util.PrefsUtils;
import com.support.util.ToastUtils;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.service.ImServiceManager;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.util.TokenManager;

public abstract class LoginBaseActivity extends BaseActivity {
    final void loadGroups(String token, String userName, boolean forceRefresh) {
        // The token doubles as the session id that the callback passes to startImService once
        // groups are handled.
        ChatApi2.queryGroupsOfMember(new GroupListCallback(this, userName, forceRefresh, token));
    }

    void loadRecentContacts(String token) {
        ChatApi.getRecentContact(token, new RecentContactCallback(this));
    }

    void loadFocusChannels(boolean skip) {
        if(!skip) {
            ChatApi2.getFocusChannelList(new FocusChannelCallback(this));
        }

    }

    /**
     * groupsLoaded is forwarded as a string flag; the callbacks pass "1" or "0".
     */
    void startImService(String token, String groupsLoaded) {
        ImServiceManager.startIMService(this.context, token, groupsLoaded);
    }
    //验证码获取
    protected void handleVerifyCode(String code) {
    }

    /**
     * An empty message, or any code other than the four listed error codes, shows the generic
     * network-failure toast; only those four codes show the server's own message.
     */
    protected void showLoginError(String code, String msg) {
        if(TextUtils.isEmpty(msg)) {
            ToastUtils.show(this, "登录失败，请检查网络");
        } else if(!AppConstants.ERROR_CODE_2.equals(code) && !AppConstants.ERROR_CODE_3.equals(code) && !AppConstants.ERROR_CODE_4.equals(code) && !AppConstants.ERROR_CODE_5.equals(code)) {
            ToastUtils.show(this, "登录失败，请检查网络");
        } else {
            ToastUtils.show(this, msg);
        }

    }

    protected void requestTokenUpdate(String userName, String pwd, String verifyCode) {
        TokenManager.getInstance().forceTokenUpdate(userName, pwd, verifyCode, new TokenLoginCallback(this, userName));
    }

    /**
     * The third argument is ignored. Credentials are saved before the token request, so they sit
     * in preferences whatever the outcome.
     */
    public void login(String userName, String pwd, boolean unused) {
        PrefsUtils.put(this.context, "QiChat_UserName", userName);
        PrefsUtils.put(this.context, "QiChat_PWD", pwd);
        TokenManager.getInstance().getToken(new UserLoginCallback(this, userName));
    }

    protected void startMainActivity(boolean isFinish) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(268468224);
        this.startActivity(intent);
        if(isFinish) {
            this.finish();
        }

    }

    protected void finishLogin() {
        this.closeWaitDialog();
        this.startMainAndFinish();
    }

    protected void loginWithCredentials(String username, String password) {
        this.login(username, password, false);
    }

    /**
     * Stops the IM service, clears the password and login-status globals and disconnects MQTT
     * before the optional return to the login screen.
     */
    protected void logout() {
        ImServiceManager.stopIMService(this);
        AppConstants.VAR_PWD = "";
        AppConstants.VAR_STATUS_LOGINED = "0";
        MQTTUtil.getInstance();
        MQTTUtil.disConnect(new MqttConnectCallback(this));
        this.closeWaitDialog();
        // Returns to the login screen only when this preference flag is set and the current screen
        // is not already the login screen.
        if ((boolean) PrefsUtils.get(this,"isinstalled2.4.1",false)  && !(this instanceof LoginActivity)) {
            this.gotoLogin();
        }
    }

    protected void gotoLogin() {


        // Skips starting a new login screen when one is already running, but this activity still
        // finishes.
        if (!LoginActivity.mIsRunning) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(268468224);
            this.startActivity(intent);
        }
        this.finish();
    }

    protected void startMainAndFinish() {
        this.startMainActivity(true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        this.closeWaitDialog();
        super.onDestroy();
    }
}
