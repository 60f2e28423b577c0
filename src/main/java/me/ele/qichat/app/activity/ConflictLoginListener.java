/*
 * Reacts to an MQTT connect attempt from the conflict-login screen by sending the user back to
 * login on either outcome. Both onSuccess and onFailure cancel notification 0, start LoginActivity
 * as a fresh task, clear the stored user id, tear down RoomManager, clear push notifications and
 * finish the screen. The token-expiry and conflict callbacks do nothing.
 */
package me.ele.qichat.app.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.push.PushManager2;

import org.eclipse.paho.client.mqttv3.IMqttToken;

class ConflictLoginListener implements MQTTUtil.MQTTConnectListener {
    final ConflictLoginActivity activity;

    ConflictLoginListener(ConflictLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void tokenExpire() {
    }

    @Override
    public void onConflict() {
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {
        NotificationManager notificationManager = (NotificationManager) App
                .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(activity.activity, LoginActivity.class);
        // CLEAR_TASK combined with NEW_TASK empties the back stack, so pressing back from login
        // cannot return to this screen or any earlier one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationManager.cancel(0);
        activity.startActivity(intent);
        AppConstants.setUserID("");
        RoomManager.deinit();
        PushManager2.clearAllNotification(activity.activity);
        activity.finish();
    }

    @Override
    public void onFailure(Exception e) {
        Intent intent = new Intent(activity.activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager notificationManager = (NotificationManager) App
                .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        activity.startActivity(intent);
        // Same steps as onSuccess. The user id is cleared and rooms are torn down after the login
        // screen is started, and the activity is finished last.
        AppConstants.setUserID("");
        RoomManager.deinit();
        PushManager2.clearAllNotification(activity.activity);
        activity.finish();
    }
}
