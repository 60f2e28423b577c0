/*
 * Conflict-dialog callback for the main screen; its success and background notifications both do
 * nothing.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.core.mqtt.ConflictDialogCallback;

class MqttStateListener implements ConflictDialogCallback {
    final MainActivity activity;

    MqttStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success() {
    }

    @Override
    public void background() {
    }
}
