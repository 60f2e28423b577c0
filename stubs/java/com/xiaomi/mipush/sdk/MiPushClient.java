/* Stand-in for the Xiaomi push SDK's MiPushClient: there is no Xiaomi push service here, so
 * registration is answered on the device: an app id and key give a registration id (kept until the
 * app unregisters), handed back as the command result to the app's PushMessageReceiver. */
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    private static String appId;
    private static String regId;
    private static boolean paused;

    public static void registerPush(Context context, String id, String key) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
            result = new MiPushCommandMessage("register", null, 1);
        } else {
            appId = id;
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
            }
            result = new MiPushCommandMessage("register", Collections.singletonList(regId), 0);
        }
        if (Logger.logger != null) {
            Logger.logger.log("register: result " + result.getResultCode());
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RESULT).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, result));
    }

    public static void unregisterPush(Context context) {
        appId = null;
        regId = null;
    }

    public static void pausePush(Context context, String category) {
        paused = true;
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }

    /* Push notifications would be posted in the app's name: clears the app's notifications. */
    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
