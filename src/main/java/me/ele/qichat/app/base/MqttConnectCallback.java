/*
 * MQTT connection listener passed to the disconnect call during logout; success, failure, conflict
 * and token-expiry callbacks all do nothing.
 */
package me.ele.qichat.app.base;

import com.eldaza.mqttsdk.MQTTUtil.MQTTConnectListener;

import org.eclipse.paho.client.mqttv3.IMqttToken;

class MqttConnectCallback implements MQTTConnectListener {
    final LoginBaseActivity activity;

    MqttConnectCallback(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {

    }

    @Override
    public void onFailure(Exception exception) {

    }

    @Override
    public void onConflict() {

    }

    @Override
    public void tokenExpire() {

    }
}
