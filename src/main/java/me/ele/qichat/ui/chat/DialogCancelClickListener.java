/*
 * Acts as the Cancel button of the send-confirmation dialog. It only dismisses the dialog, so no
 * result is set and ChooseChatActivity stays open; the owner reference is stored but never read.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class DialogCancelClickListener implements View.OnClickListener {
    final SendToStaffListener owner;
    final MeetingMessageDialog dialog;

    DialogCancelClickListener(SendToStaffListener owner, MeetingMessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
