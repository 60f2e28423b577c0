/*
 * Handles the settings button of the mail list's message dialog. It closes the dialog and opens
 * the mail settings screen for a result.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class OpenSettingsListener implements View.OnClickListener {
	
	final MailListActivity activity;
	final MeetingMessageDialog dialog;
	
	OpenSettingsListener(MailListActivity activity, MeetingMessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(activity.activity, SetActivity.class);
		// SetActivity returns result 1 when accounts changed and 0 otherwise, under
		// requestCode_set.
		activity.startActivityForResult(intent, MailListActivity.requestCode_set);
	}
}
