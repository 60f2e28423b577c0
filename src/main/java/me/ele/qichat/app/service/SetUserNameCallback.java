/*
 * Handles the token fetched again after expiry. A new token replaces the MQTT username in
 * MQTTUtil, while a failed fetch is ignored and the old username stays.
 */
package me.ele.qichat.app.service;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.core.util.TokenCallback;

class SetUserNameCallback extends TokenCallback {
    final MqttConnectListener listener;

    SetUserNameCallback(final MqttConnectListener mqttConnectListener) {
        listener = mqttConnectListener;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(String token) {
        MQTTUtil.getInstance().setUserName(token);
    }
}
