/*
 * Wraps the Huawei push agent calls. initPush requests a token and turns on both notification and
 * normal message delivery. unregisterPush deregisters the token that HwReceiver stored in
 * preferences under HW_KEY, and clearNotification cancels every notification the app has posted.
 */
package me.ele.qichat.push.hwpush;

import android.app.NotificationManager;
import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;
import com.support.util.Logger;
import com.support.util.PrefsUtils;

/**
 * 华为推送服务类
 */

public class HwPushService {
    private static final String TAG = "HwPushService";

    public static void clearNotification(Context context) {
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }
    public static void initPush(Context context) {
        Logger.v(TAG,"--------- initPush --------- ");
        //动态申请 token
        PushManager.requestToken(context);
        PushManager.enableReceiveNotifyMsg(context, true);
        PushManager.enableReceiveNormalMsg(context, true);
    }

    public static void unregisterPush(Context context) {
        if (context != null) {
            // An empty string is used when no token was ever stored, for example if onToken never
            // ran.
            String token = (String) PrefsUtils.get(context, HwReceiver.HW_KEY, "");
            PushManager.deregisterToken(context,token);
        }
    }

}
