/*
 * Handles the confirm button of the discard dialog: it closes the dialog, discards the draft and
 * finishes the compose activity.
 */
package me.ele.qichat.ui.mail;

import android.content.DialogInterface;

import me.ele.qichat.core.mail.MailUtils;

class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final WriteMailActivity activity;
	
	CancelDialogListener(WriteMailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		WriteMailActivity.discardAndFinish(activity);
		// Unregisters the activity from download-file callbacks after it has been told to finish.
		MailUtils.delOnDownloadFileListener(activity);
	}
}
