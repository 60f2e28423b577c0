/*
 * Handles a reload request from the message screen's error view by sending it through the
 * activity's onChildClick with that view.
 */
package me.ele.qichat.ui.mail;

import com.support.widget.OnReloadListener;

class ReloadListener implements OnReloadListener {
	final MessageActivity activity;
	
	ReloadListener(MessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void reLoad() {
		activity.onChildClick(activity.errorView);
	}
}
