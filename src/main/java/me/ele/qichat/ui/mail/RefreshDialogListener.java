/*
 * Handles the confirm button of a dialog on the compose screen by closing the dialog and saving
 * the draft.
 */
package me.ele.qichat.ui.mail;

import android.content.DialogInterface;

class RefreshDialogListener implements DialogInterface.OnClickListener {
	
	final WriteMailActivity activity;
	
	RefreshDialogListener(WriteMailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.saveDraft();
	}
}
