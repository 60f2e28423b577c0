/*
 * Confirm button of the update dialog: it closes the dialog, shows the wait dialog, and starts
 * ContactRepository.updateAll with activity.handler. The wait dialog stays until the handler's
 * callback closes it, as ContactsUpdateCallback does after three results.
 */
package me.ele.qichat.ui.contacts;

import android.view.View;

import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class UpdateConfirmListener implements View.OnClickListener {

    final ContactsActivity activity;
    final MeetingMessageDialog dialog;

    UpdateConfirmListener(ContactsActivity activity, MeetingMessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.showWaitDialog(true);
        ContactRepository.getInstance().updateAll(activity.handler);
    }
}
