/*
 * Receives a refreshed token after token expiry.
 */
package me.ele.qichat.core.mqtt.ui;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.core.util.TokenCallback;

class TokenUpdateCallback extends TokenCallback {

    final MqttConnectListener connectListener;

    TokenUpdateCallback(MqttConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void onSuccess(String token) {
        // The token only becomes the MQTT user name here. No reconnect is started, and errors are
        // ignored.
        MQTTUtil.getInstance().setUserName(token);
    }

    @Override
    public void onError() {
    }

}
