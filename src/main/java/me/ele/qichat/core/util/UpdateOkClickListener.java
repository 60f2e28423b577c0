/*
 * Confirm button of the update dialog: it starts the download, passing along the md5 it was built
 * with.
 */
package me.ele.qichat.core.util;

import android.view.View;

class UpdateOkClickListener implements View.OnClickListener {

	final String md5;
	final UpdateChecker updateChecker;

	UpdateOkClickListener(UpdateChecker updateChecker, String md5) {
		this.updateChecker = updateChecker;
		this.md5 = md5;
	}

	@Override
	public void onClick(View view) {
		this.updateChecker.startDownload(this.md5);
	}
}
