/*
 * Handles the token result of a normal login. On success it records the login, prepares the
 * channel store and MQTT user name, then checks a per-user preference flag. A first login runs the
 * full sync with forced refresh, while later logins start the IM service straight away and finish
 * login. On error it shows the login error and logs out.
 */
package me.ele.qichat.app.base;

import com.eldaza.mqttsdk.MQTTConfig;
import com.support.util.Logger;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.utils.UrlConfigLoader;
import me.ele.qichat.app.work.workbench.WorkBenchManager;

class UserLoginCallback extends TokenCallback {
    final LoginBaseActivity activity;
    final String userName;

    UserLoginCallback(LoginBaseActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    public void onError() {
    }

    public void onError(String code, String msg) {
        Logger.i("message==" + msg + " code :" + code);
        super.onError(code, msg);
        this.activity.showLoginError(code, msg);
        this.activity.logout();
    }

    public void onSuccess(String token) {
        AppConstants.setLoginName(this.userName);
        PrefsUtils.put(this.activity.context, "QiChat_Login_Status", "1");
        ChannelDbHelper.init(this.activity.getApplicationContext());
        MQTTConfig.setUserName(token, this.activity);
        //判断是否已同步过群组
        if(!((Boolean)PrefsUtils.get(this.activity.context, this.userName, Boolean.valueOf(false))).booleanValue()) {
            //未同步过群组
            RoomManager.init(this.activity);
            // GroupListCallback sets this flag after a successful group sync, and passing true
            // here makes that callback start the IM service with "1".
            this.activity.loadGroups(token, this.userName, true);
            this.activity.loadRecentContacts(token);
            WorkBenchManager.removeWorkBenchData(App.context);
            //工作台
            UrlConfigLoader.preloadWorkBench(App.context);
        } else {
            //已同步过群组
            this.activity.startImService(token, "1");
            // Rooms are initialised only after finishLogin in this branch, the reverse of the
            // first-login order.
            this.activity.finishLogin();
            RoomManager.init(this.activity);
        }

    }
}
