/*
 * Confirm handler for a delete dialog: asks the activity to delete the member under the stored
 * name, then dismisses the dialog.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class DeleteMemberClickListener implements View.OnClickListener {
    final MeetingMessageDialog dialog;
    final String name;
    final AtListActivityNew activity;

    DeleteMemberClickListener(final AtListActivityNew activity, final String name, final MeetingMessageDialog msgDialog) {
        this.activity = activity;
        this.name = name;
        dialog = msgDialog;
    }

    @Override
    public void onClick(View v) {
        // Deletion is requested before dismiss, so the dialog is still showing while deleteMember
        // runs.
        activity.deleteMember(name);
        dialog.dismiss();
    }
}
