/* Stand-in for the Huawei push SDK's PushReceiver: holds the event kinds. */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    /* Without the Huawei service no broadcast carries push data. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
