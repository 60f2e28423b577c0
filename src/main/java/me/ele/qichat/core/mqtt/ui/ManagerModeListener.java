/*
 * Copies the manager-mode result reported by the sync layer into the activity's isRestrictedStaff
 * flag.
 */
package me.ele.qichat.core.mqtt.ui;

class ManagerModeListener implements me.ele.qichat.core.sync.ManagerModeListener {

    final ChatActivityNew activity;

    ManagerModeListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onGetManagerMode(boolean isManagerMode) {
        activity.isRestrictedStaff = isManagerMode;
    }
}
