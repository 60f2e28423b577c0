/*
 * Runnable that initialises room message dispatch with the main activity. It also initialises the
 * white list, but only for rider accounts as reported by WhiteListManager.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.sync.WhiteListManager;

class MqttInitTask implements Runnable {
    final MainActivity activity;

    MqttInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RoomManager.init(activity);
        if (WhiteListManager.isRider()) {
            WhiteListManager.getInstance().initWhiteList(activity);
        }
    }
}
