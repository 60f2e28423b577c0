/*
 * Reacts to a successful workbench save by posting a ReloadRunnable to the activity's UI thread,
 * whichever thread reports the success.
 */
package me.ele.qichat.app.work.view;

import me.ele.qichat.app.work.workbench2.SaveCallback;

class SaveSuccessCallback implements SaveCallback {

    final WorkActionHandler actionListener;

    SaveSuccessCallback(WorkActionHandler actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onSuccess() {
        actionListener.fragment.getActivity().runOnUiThread(new ReloadRunnable(this));
    }
}
