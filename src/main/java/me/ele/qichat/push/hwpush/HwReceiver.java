/*
 * Receives Huawei push callbacks. onToken sends the new token to PushManager2 with device type "2"
 * and stores it for later deregistration. onEvent cancels the notification the user opened and
 * logs plugin report results. onPushMsg only logs the payload as UTF-8 text.
 */
package me.ele.qichat.push.hwpush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver.Event;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.support.util.Logger;
import com.support.util.PrefsUtils;

import me.ele.qichat.push.PushManager2;

public class HwReceiver extends PushEventReceiver {
    /**
     * Preference key that HwPushService.unregisterPush also reads; changing it orphans any token
     * already stored under the old key.
     */
    public static String HW_KEY = "token_key";
    private final String TAG = "HwReceiver";

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.v(TAG, "onEvent :" + event.name() + extras.getString(""));
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id reads as 0, which skips the cancel call.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
                  Log.v(TAG, "onEvent :" + content);
        } else if (Event.PLUGINRSP.equals(event)) {
            final int TOKEN_ERR = 1;
            final int TAG_ERR = 2;
            // A reportType of 1 or 2 selects the log label; any other value, including the default
            // -1, logs an empty label.
            int faultCode = extras.getInt("reportType", -1);
            boolean isReportSuccess = extras.getBoolean("isReportSuccess", false);
            String logInfo = "";
            if (TOKEN_ERR == faultCode) {
                logInfo = "LBS report result :";
            } else if (TAG_ERR == faultCode) {
                logInfo = "TAG report result :";
            }
            Log.v(TAG, "onEvent :" + logInfo);
        }
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        try {
            String content = new String(msg, "UTF-8");
            Log.v(TAG, "onPushMsg :" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same value is returned whether or not decoding succeeded.
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        String belongId = extras.getString("belongId");
        Logger.v(TAG, token);
        // The token is sent before being stored, so a failure in the send call would leave the
        // previous token in preferences.
        PushManager2.sendUserDevInfo(token, "2");
        PrefsUtils.put(context, HW_KEY, token);
    }


}
