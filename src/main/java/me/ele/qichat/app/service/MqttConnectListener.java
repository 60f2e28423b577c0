/*
 * Receives MQTT connection events for IMChatContactService and passes them on. Results are posted
 * on the default EventBus as ConnectStatus values, and the push channel is set up after a success.
 * A conflict shows a dialog only while the app is running, and an expired token leads to a fresh
 * token fetch.
 */
package me.ele.qichat.app.service;

import com.eldaza.mqttsdk.MQTTUtil;
import com.eldaza.mqttsdk.MQTTUtil.MQTTConnectListener;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.mqtt.ConflictDialogs;
import me.ele.qichat.core.mqtt.event.ConnectStatus;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.push.PushManager2;

import de.greenrobot.event.EventBus;

import org.eclipse.paho.client.mqttv3.IMqttToken;

class MqttConnectListener implements MQTTConnectListener {
    final IMChatContactService service;

    MqttConnectListener(final IMChatContactService imChatContactService) {
        service = imChatContactService;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        PushManager2.initPushChannel(service);
        EventBus.getDefault().post(new ConnectStatus(1));

    }

    @Override
    public void onFailure(Exception e) {
        EventBus.getDefault().post(new ConnectStatus(-1));
    }

    @Override
    public void onConflict() {
        if (AppConstants.appRunning) {
            ConflictDialogs.showConflictDialog(service, new ConflictListener(this));
        } else {
            // When the app is not running, only this SDK status value changes and no dialog is
            // shown.
            MQTTUtil.STATUS_CONN = -2;
        }
    }

    @Override
    public void tokenExpire() {
        TokenManager.getInstance().forceClearToken();
        // The new token only updates the SDK's username through SetUserNameCallback; no reconnect
        // is started here.
        TokenManager.getInstance().getToken(new SetUserNameCallback(this));
    }
}
