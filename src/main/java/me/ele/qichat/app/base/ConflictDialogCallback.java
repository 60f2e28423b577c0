package me.ele.qichat.app.base;

import me.ele.qichat.core.mqtt.ConflictDialogListener;

/**
 * Passed to the conflict dialog in BaseActivity.onResume. Neither background nor success changes
 * the activity.
 */
class ConflictDialogCallback implements ConflictDialogListener {
    final BaseActivity activity;

    ConflictDialogCallback(BaseActivity activityTemp) {
        this.activity = activityTemp;
    }

    @Override
    public void background() {

    }

    @Override
    public void success() {

    }
}
