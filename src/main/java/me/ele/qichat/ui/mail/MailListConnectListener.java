/*
 * Receives the result of a mail connection for the mail list screen and defers handling it to a
 * ConnectRunnable.
 */
package me.ele.qichat.ui.mail;

import android.os.Handler;

import me.ele.qichat.core.mail.ConnectCallback;

class MailListConnectListener implements ConnectCallback {
	
	final MailListActivity activity;
	
	MailListConnectListener(MailListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConnect(boolean result, String errMsg) {
		// A Handler built with no arguments uses the Looper of the current thread. The runnable
		// therefore runs on that thread 100 ms later, not inside this callback.
		Handler handler = new Handler();
		handler.postDelayed(new ConnectRunnable(this, result, errMsg), 100);
	}
	
}
