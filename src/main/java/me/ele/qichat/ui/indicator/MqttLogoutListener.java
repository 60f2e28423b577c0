/*
 * Handles the result of an MQTT disconnect by sending the user back to the login screen. Success
 * and failure run the same steps. Each starts LoginActivity in a cleared new task, cancels
 * notification 0, clears the stored user ID, tears down RoomManager, clears push notifications and
 * finishes the activity.
 */
package me.ele.qichat.ui.indicator;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.eldaza.mqttsdk.MQTTUtil.MQTTConnectListener;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.push.PushManager2;

import org.eclipse.paho.client.mqttv3.IMqttToken;

class MqttLogoutListener implements MQTTConnectListener {
    /**
     * Must be assigned before any callback runs, because every step below goes through it.
     */
    IndicatorActivity activity;

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        final Intent intent = new Intent(activity.activity, LoginActivity.class);
        final NotificationManager notificationManager = (NotificationManager) App.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the task removes every activity beneath it, so pressing back cannot return to a
        // logged-out screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationManager.cancel(0);
        activity.startActivity(intent);
        AppConstants.setUserID("");
        RoomManager.deinit();
        PushManager2.clearAllNotification(activity.activity);
        activity.finish();
    }

    @Override
    public void onFailure(Exception exception) {
        final Intent intent = new Intent(activity.activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        final NotificationManager notificationManager = (NotificationManager) App.getInstance()
                .getSystemService(
                        Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        activity.startActivity(intent);
        AppConstants.setUserID("");
        RoomManager.deinit();
        PushManager2.clearAllNotification(activity.activity);
        activity.finish();
    }

    @Override
    public void tokenExpire() {
    }

    @Override
    public void onConflict() {
    }
}
