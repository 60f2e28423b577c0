/* Stand-in for the Xiaomi push SDK's MiPushClient: there is no Xiaomi push service here, so
 * registration is only remembered and never completes (no result reaches a PushMessageReceiver). */
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class MiPushClient {

    private static String appId;
    private static boolean paused;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
    }

    public static void unregisterPush(Context context) {
        appId = null;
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
