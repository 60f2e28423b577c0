/*
 * View click listener that dismisses the MeetingMessageDialog it was built with whenever the view
 * it is attached to is clicked.
 */
package me.ele.qichat.ui.mail;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class DismissClickListener implements View.OnClickListener {

  final MessageActivity activity;
  final MeetingMessageDialog dialog;

  DismissClickListener(MessageActivity activity,
      MeetingMessageDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    dialog.dismiss();
  }
}
