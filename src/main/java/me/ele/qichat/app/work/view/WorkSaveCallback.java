/*
 * Called after the work map is saved. runOnUiThread runs RefreshRunnable at once when already on
 * the UI thread and otherwise posts it there, so the reload touches views on the right thread.
 */
package me.ele.qichat.app.work.view;

import me.ele.qichat.app.work.workbench2.SaveCallback;

class WorkSaveCallback implements SaveCallback {
    final WorkItemActionListener listener;

    WorkSaveCallback(WorkItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.activity.runOnUiThread(new RefreshRunnable(this));
    }
}
