/*
 * Callback given to the conflict dialog on reconnect. Both of its hooks do nothing.
 */
package me.ele.qichat.core.mqtt.ui;

class ReconnectConflictCallback implements me.ele.qichat.core.mqtt.ConflictDialogCallback {

    final MqttConnectListener connectListener;

    ReconnectConflictCallback(MqttConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void background() {
    }

    @Override
    public void success() {
    }
}
