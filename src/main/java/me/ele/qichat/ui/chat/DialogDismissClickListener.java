/*
 * Cancel handler for the delete dialog: it closes the dialog and turns the activity's delete
 * button on.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class DialogDismissClickListener implements View.OnClickListener {
    final MeetingMessageDialog dialog;
    final AtListActivityNew activity;

    DialogDismissClickListener(final AtListActivityNew activity, final MeetingMessageDialog msgDialog) {
        this.activity = activity;
        dialog = msgDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Sets the button to enabled whatever state it was in, so after cancelling, delete can be
        // pressed again.
        activity.deleteButton.setEnabled(true);
    }
}
