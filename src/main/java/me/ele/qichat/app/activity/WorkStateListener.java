/*
 * Forwards work-state changes to the message tab, passing the working flag unchanged to its
 * updateWorkHint.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.app.work.workbench2.WorkChangeListener;

class WorkStateListener implements WorkChangeListener {
    final MainActivity activity;

    WorkStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(boolean isWorking) {
        if (isWorking) {
            activity.msgTab.updateWorkHint(true);
        } else {
            activity.msgTab.updateWorkHint(false);
        }
    }
}
