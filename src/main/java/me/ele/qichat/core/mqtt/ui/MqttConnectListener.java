/*
 * Receives the result of the reconnect started by ConnStatusClickListener and reports back to that
 * listener's fragment.
 */
package me.ele.qichat.core.mqtt.ui;

import com.eldaza.mqttsdk.MQTTUtil;

import org.eclipse.paho.client.mqttv3.IMqttToken;

import me.ele.qichat.core.mqtt.ConflictDialogs;
import me.ele.qichat.core.util.TokenManager;

class MqttConnectListener implements MQTTUtil.MQTTConnectListener {

    final ConnStatusClickListener parentListener;

    MqttConnectListener(ConnStatusClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onSuccess(IMqttToken token) {
        // The shared status is set to 1 before the fragment is told, so the fragment reads the new
        // value.
        MQTTUtil.STATUS_CONN = 1;
        parentListener.fragment.onConnStatusChanged();
    }

    @Override
    public void onFailure(Exception e) {
        parentListener.fragment.onConnStatusChanged();
    }

    /**
     * A conflict shows the conflict dialog.
     */
    @Override
    public void onConflict() {
        ConflictDialogs.showConflictDialog(parentListener.fragment.getActivity(), new ReconnectConflictCallback(this));
    }

    @Override
    public void tokenExpire() {
        TokenManager.getInstance().forceClearToken();
        TokenManager.getInstance().forceTokenUpdate(new TokenUpdateCallback(this));
    }
}
