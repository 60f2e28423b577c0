/*
 * Runnable that sets the home tab's corner badge to RoomManager's new-message count, read when the
 * task runs rather than when it is queued.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.core.mqtt.dispatch.RoomManager;

class UnreadBadgeTask implements Runnable {
    final MainActivity activity;

    UnreadBadgeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.homeTab.updateCornerNumber(RoomManager.getNewMsgCount());
    }
}
