/*
 * Closes the MeetingMessageDialog it was built with when clicked; the ChooseChatActivity it also
 * stores plays no part in onClick.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class DismissClickListener implements View.OnClickListener {

    final ChooseChatActivity activity;
    final MeetingMessageDialog dialog;

    DismissClickListener(ChooseChatActivity activity, MeetingMessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
