/*
 * Wraps Xiaomi push client calls for registering, pausing, resuming, unregistering and clearing
 * notifications. The app id and key start as one pair, and the static initializer swaps in the
 * other pair when AppConstants.DEV_ENV is 2, before any method can run. initMiPush registers
 * first, then turns off the SDK's file log and routes its log output through MiPushLogger.
 */
package me.ele.qichat.push.mipush;

import android.content.Context;

import com.support.util.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import me.ele.qichat.app.AppConstants;

/**
 * 小米推送服务类
 */

public class MiPushServices {

    public static final String TAG = "MiPushServices";
    private static String appId = "YOUR_MIPUSH_APP_ID_B";
    private static String appKey = "YOUR_MIPUSH_APP_KEY_B";

    public static void clearNotification(Context context) {
        if (context != null) {
            MiPushClient.clearNotification(context);
        }
    }
    public static void initMiPush(Context context) {
        Logger.d(TAG, "init mi push APP_ID : " + appId + "  APP_KEY : " + appKey);
        MiPushClient.registerPush(context, appId, appKey);
        com.xiaomi.mipush.sdk.Logger.disablePushFileLog(context);
        com.xiaomi.mipush.sdk.Logger.setLogger(context, new MiPushLogger());

    }


    public static void paushPush(Context context) {
        MiPushClient.pausePush(context, "");
    }

    public static void resumePush(Context context) {
        MiPushClient.resumePush(context, "");
    }

    public static void unregisterPush(Context context) {
        if (context!=null){
            MiPushClient.unregisterPush(context);
        }

    }

    static {
        // Static initializers run after the field initializers above in textual order, so these
        // assignments override the defaults.
        if (AppConstants.DEV_ENV == 2) {
            appId = "YOUR_MIPUSH_APP_ID_A";
            appKey = "YOUR_MIPUSH_APP_KEY_A";
        }
    }
}
