/*
 * Closes the dialog it is attached to. The stored callback is not used in onClick.
 */
package me.ele.qichat.ui.mail;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final AccountConnectCallback callback;
	
	DismissDialogListener(AccountConnectCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
