/*
 * Handles the result of saving a composed mail. If there is no earlier email, it finishes right
 * away. If there is one, it deletes it and lets DeleteResultListener finish. A failed save only
 * closes the wait dialog and shows a failure toast.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;

import me.ele.qichat.app.App;
import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.MailMessage;
import me.ele.qichat.core.mail.MailSender;
import me.ele.qichat.core.mail.MailUtils;
import me.ele.qichat.core.mail.OnSendResultListener;

class SendResultListener implements OnSendResultListener {
	final WriteMailActivity activity;
	final Email email;
	
	SendResultListener(WriteMailActivity activity, Email email) {
		this.activity = activity;
		this.email = email;
	}
	@Override
	public void onSendResult(boolean result, MailMessage source) {
		if (result) {
			// A null email means there is no earlier copy to remove, so the "xj.saveCG" broadcast
			// goes out with no extra.
			if (email == null) {
				activity.tos("保存成功");
				activity.closeWaitDialog();
				
				Intent intent = new Intent("xj.saveCG");
				App.context.sendBroadcast(intent);
				
				WriteMailActivity.finishAfterSave(activity);
				MailUtils.delOnDownloadFileListener(activity);
				return;
			}
			// The earlier copy is deleted by UID and type. Closing the dialog and finishing the
			// screen are left to DeleteResultListener.
			MailSender.mBox.deleteMail(email.getUID(), email.getType(), new DeleteResultListener(this));
		} else {
			// On failure the screen stays open so the user can try again.
			activity.closeWaitDialog();
			activity.tos("保存失败");
		}
	}
}
