package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.callback.ManagerModeCallback;

/**
 * Copies the manager-mode result into the activity's isRestrictedStaff flag.
 */
class ManagerModeListener implements ManagerModeCallback {

    final ChatActivityNew activity;

    ManagerModeListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onGetManagerMode(boolean isManagerMode) {
        activity.isRestrictedStaff = isManagerMode;
    }
}
