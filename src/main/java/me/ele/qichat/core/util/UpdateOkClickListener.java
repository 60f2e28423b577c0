package me.ele.qichat.core.util;

import android.view.View;

class UpdateOkClickListener implements View.OnClickListener {

	final String downloadUrl;
	final UpdateChecker updateChecker;

	UpdateOkClickListener(UpdateChecker updateChecker, String downloadUrl) {
		this.updateChecker = updateChecker;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void onClick(View view) {
		this.updateChecker.startDownload(this.downloadUrl);
	}
}
