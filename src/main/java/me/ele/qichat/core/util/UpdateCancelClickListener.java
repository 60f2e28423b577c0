/*
 * Cancel button of the update dialog: it always dismisses the dialog, and in forced-update mode it
 * also exits the app through exitApp.
 */
package me.ele.qichat.core.util;

import android.view.View;

class UpdateCancelClickListener implements View.OnClickListener {

	final UpdateChecker updateChecker;

	UpdateCancelClickListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	@Override
	public void onClick(View view) {
		if(this.updateChecker.forceUpdate) {
			this.updateChecker.updateDialog.dismiss();
			this.updateChecker.exitApp();
		} else {
			this.updateChecker.updateDialog.dismiss();
		}
	}
}
