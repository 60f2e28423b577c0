/* Stand-in for the Huawei push SDK's PushManager: there is no Huawei push service here, so a token
 * is never issued and the switches are only remembered. */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    private static boolean notifyMsg;
    private static boolean normalMsg;

    public static void requestToken(Context context) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
        notifyMsg = enable;
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
        normalMsg = enable;
    }

    public static void deregisterToken(Context context, String token) {
    }
}
