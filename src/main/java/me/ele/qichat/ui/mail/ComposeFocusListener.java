/*
 * Handles focus on the compose screen's recipient fields. It forwards focus changes of the "to"
 * field to the shared recipient focus listener. On any focus gain it switches the layout with
 * setCcBccMode, but only while the cc and bcc fields and lists are all empty.
 */
package me.ele.qichat.ui.mail;

import android.view.View;

/**
 * 邮件撰写页面收件人编辑框监听器
 * 
 *
 */
class ComposeFocusListener implements View.OnFocusChangeListener {
	final WriteMailActivity activity;
	
	ComposeFocusListener(WriteMailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only the "to" field goes through recipientFocusListener here; cc and bcc focus is not
		// forwarded by this listener.
		if (view == activity.toEdit) 
			activity.recipientFocusListener.onFocusChange(view, hasFocus);
		if (hasFocus) {
			// All four checks must hold, so the mode switch happens only when no cc or bcc address
			// has been entered or added.
			if (activity.ccList.size() <= 0 
					&& activity.bccList.size() <= 0
					&& activity.bccEdit.getText().toString().length() <= 0
					&& activity.ccEdit.getText().toString().length() <= 0) {
				activity.setCcBccMode();
			}
		}
	}
}
