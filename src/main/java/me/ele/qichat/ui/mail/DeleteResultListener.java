/*
 * Receives the result of deleting the previous copy of a draft after it was saved again. It closes
 * the wait dialog, announces the save, and finishes the compose screen.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;

import me.ele.qichat.app.App;
import me.ele.qichat.core.mail.MailUtils;
import me.ele.qichat.core.mail.ResultCallback;

class DeleteResultListener implements ResultCallback {
	final SendResultListener sendResultListener;
	
	DeleteResultListener(SendResultListener sendResultListener) {
		this.sendResultListener =sendResultListener;
	}
	
	@Override
	public void onResult(int code, boolean result, long taskId) {
		sendResultListener.activity.closeWaitDialog();
		
		Intent intent = new Intent("xj.saveCG");
		// The "save succeeded" toast is shown whatever the deletion result, because the save
		// itself has already succeeded by the time this runs.
		sendResultListener.activity.tos("保存成功");
		// The saved email is added to the "xj.saveCG" broadcast only when the deletion succeeded;
		// otherwise the broadcast carries no extra.
		if (result)
			intent.putExtra("email", sendResultListener.email);
		
		App.context.sendBroadcast(intent);
		WriteMailActivity.finishAfterDraftUpdate(sendResultListener.activity);
		MailUtils.delOnDownloadFileListener(sendResultListener.activity);
	}
	
}
