/*
 * Finishes the compose screen after a send result arrives. It closes the wait dialog and toasts
 * that sending succeeded.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;

import me.ele.qichat.app.App;
import me.ele.qichat.core.mail.MailUtils;
import me.ele.qichat.core.mail.ResultCallback;

class SendResultCallback implements ResultCallback {
	final WriteMailActivity activity;
	
	SendResultCallback(WriteMailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int code, boolean result, long taskId) {
		activity.closeWaitDialog();
		
		// The success toast and the steps after it run for every call; code and result are not
		// read.
		activity.tos("发送成功");
		
		// Broadcasts the source email with "xj.mail.del", so receivers of that action remove the
		// draft or message that was being edited.
		Intent intent = new Intent("xj.mail.del");
		intent.putExtra("bean", activity.sourceEmail);
		App.context.sendBroadcast(intent);
		
		WriteMailActivity.finishAfterSend(activity);
		MailUtils.delOnDownloadFileListener(activity);
		
	}
}
