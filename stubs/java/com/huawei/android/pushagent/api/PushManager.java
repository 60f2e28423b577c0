/* Stand-in for the Huawei push SDK's PushManager: there is no Huawei push service here, so a token
 * is issued on the device (kept until it is deregistered) and handed to the app's PushEventReceiver
 * (ACTION_TOKEN, to be named in the receiver's intent filter); the switches are only remembered. */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static String token;
    private static boolean notifyMsg;
    private static boolean normalMsg;

    public static void requestToken(Context context) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        context.sendBroadcast(new Intent(PushEventReceiver.ACTION_TOKEN).setPackage(context.getPackageName())
                .putExtra(PushEventReceiver.EXTRA_TOKEN, token).putExtra("belongId", context.getPackageName()));
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
        notifyMsg = enable;
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
        normalMsg = enable;
    }

    public static void deregisterToken(Context context, String token) {
        if (token != null && token.equals(PushManager.token)) {
            PushManager.token = null;
        }
    }
}
