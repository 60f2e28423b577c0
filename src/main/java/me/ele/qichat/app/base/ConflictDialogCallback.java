/*
 * Callback BaseActivity.onResume gives the conflict dialog; it holds that activity, and background
 * and success take no action.
 */
package me.ele.qichat.app.base;

class ConflictDialogCallback implements me.ele.qichat.core.mqtt.ConflictDialogCallback {
    final BaseActivity activity;

    ConflictDialogCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void background() {

    }

    @Override
    public void success() {

    }
}
