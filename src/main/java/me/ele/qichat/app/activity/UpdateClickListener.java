/*
 * Confirm button of the update dialog. It dismisses the dialog, shows the wait dialog, then asks
 * ContactRepository to update all contact data, reporting to the activity's callbackHandler.
 */
package me.ele.qichat.app.activity;

import android.view.View;

import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class UpdateClickListener implements View.OnClickListener {
    final MainActivity activity;
    final MeetingMessageDialog dialog;

    UpdateClickListener(MainActivity activity, MeetingMessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showWaitDialog(true);
        ContactRepository.getInstance().updateAll(activity.callbackHandler);
    }
}
