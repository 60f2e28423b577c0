/*
 * Handles the result of a forced token update. On success it records the login, initialises rooms
 * and channels, and starts group, recent-contact, workbench and focus-channel loading, syncing
 * groups without the forced-refresh flag. On error it shows the login error and logs out, and a
 * received verify code is forwarded to the activity.
 */
package me.ele.qichat.app.base;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.utils.UrlConfigLoader;
import me.ele.qichat.app.work.workbench.WorkBenchManager;

class TokenLoginCallback extends TokenCallback {
    final LoginBaseActivity activity;
    final String userName;

    TokenLoginCallback(LoginBaseActivity activity, String user) {
        this.activity = activity;
        this.userName = user;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onError(String code, String msg) {
        Logger.i("message==" + msg);
        super.onError(code, msg);
        activity.showLoginError(code, msg);
        activity.logout();
    }

    @Override
    public void onSuccess(String token) {
        AppConstants.setLoginName(userName);

        PrefsUtils.put(activity.context, "QiChat_Login_Status", "1");
        RoomManager.init(activity);
        activity.loadGroups(token, userName, false);
        WorkBenchManager.removeWorkBenchData(App.context);
        UrlConfigLoader.preloadWorkBench(App.context);
        activity.loadRecentContacts(token);
        // The channel store is initialised before the focus-channel request whose callback writes
        // to it.
        ChannelDbHelper.init(activity.getApplicationContext());
        activity.loadFocusChannels(false);

    }

    @Override
    public void onVerifyCodeReceive(String verifyCode) {
        super.onVerifyCodeReceive(verifyCode);
        activity.handleVerifyCode(verifyCode);
    }
}
