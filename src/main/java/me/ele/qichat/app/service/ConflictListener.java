/*
 * Callback handed to the login-conflict dialog. Its background and success callbacks are both
 * empty, so the dialog's outcome changes no state here.
 */
package me.ele.qichat.app.service;

import me.ele.qichat.core.mqtt.ConflictDialogCallback;

class ConflictListener implements ConflictDialogCallback {
    final MqttConnectListener listener;

    ConflictListener(final MqttConnectListener mqttConnectListener) {
        listener = mqttConnectListener;
    }

    @Override
    public void background() {
    }

    @Override
    public void success() {
    }
}
