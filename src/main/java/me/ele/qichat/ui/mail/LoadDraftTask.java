/*
 * Fills the compose screen from a stored draft once its content has loaded. It sets the subject,
 * then each to, cc and bcc address in turn, then the HTML body, and finally loads the attachments.
 */
package me.ele.qichat.ui.mail;

import android.text.TextUtils;

import me.ele.qichat.core.mail.MailContentTask;

class LoadDraftTask extends MailContentTask {

	final WriteMailActivity activity;
	
	LoadDraftTask(WriteMailActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onFinish() {
		activity.subjectEdit.setText(activity.sourceEmail.getSubject());
		
		if (!TextUtils.isEmpty(activity.sourceEmail.getTo())) {
			// Addresses are stored comma-separated. For "a@x,b@y", each part is placed in toEdit
			// and passed to addAddress, giving two calls.
			String[] toes = activity.sourceEmail.getTo().split(",");
			for (int i = 0 ; i < toes.length; i++) {
				activity.toEdit.setText(toes[i]);
				activity.addAddress(activity.toEdit);
			}
		}
		
		if (!TextUtils.isEmpty(activity.sourceEmail.getCopyTo())) {
			// resetFromMode runs before any cc or bcc address is added. It runs once for each of
			// the two lists that is non-empty.
			activity.resetFromMode();
			String[] copyToes = activity.sourceEmail.getCopyTo().split(",");
			for (int j = 0; j < copyToes.length; j++) {
				activity.ccEdit.setText(copyToes[j]);
				activity.addAddress(activity.ccEdit);
			}
		}

		if (!TextUtils.isEmpty(activity.sourceEmail.getBcc())) {
			activity.resetFromMode();
			String[] bccTos = activity.sourceEmail.getBcc().split(",");
			for (int k = 0; k < bccTos.length; k++) {
				activity.bccEdit.setText(bccTos[k]);
				activity.addAddress(activity.bccEdit);
			}
		}
		
		// The editor is left untouched when the draft has no content.
		if (!TextUtils.isEmpty(activity.sourceEmail.getContent())) {
			activity.editor.setHtml(activity.sourceEmail.getContent());
		}
		
		// Attachments are loaded last, after all address and body fields are set.
		activity.loadAttachments();
	}

	/**
	 * Intermediate image and body callbacks are ignored; the draft is applied only in onFinish.
	 */
	@Override
	public void onImg() {
		
	}

	@Override
	public void onBody() {
		
	}
}
