/*
 * Handles the delete button of the message dialog on the message screen. It broadcasts the current
 * email for deletion and closes the screen.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class DeleteMessageListener implements View.OnClickListener {
	final MessageActivity activity;
	final MeetingMessageDialog dialog;
	
	DeleteMessageListener(MessageActivity activity, MeetingMessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Receivers of the "xj.mail.del" action get the email object under the "bean" extra.
		Intent intent = new Intent("xj.mail.del");
		intent.putExtra("bean", activity.email);
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
