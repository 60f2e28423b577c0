/*
 * Handles a button of the mail list's message dialog. The dialog is always dismissed, and the list
 * activity is exited unless the listener was built for a retry.
 */
package me.ele.qichat.ui.mail;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class DismissAndRetryListener implements View.OnClickListener {
	final MailListActivity activity;
	final MeetingMessageDialog dialog;
	final boolean retry;
	
	DismissAndRetryListener(MailListActivity activity, MeetingMessageDialog dialog, boolean retry) {
		this.activity = activity;
		this.dialog = dialog;
		this.retry = retry;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// With retry true only the dialog closes, and the activity stays open for another attempt.
		if (!retry) 
			MailListActivity.exitActivity(activity);
	}
}
