/*
 * Runs the mail list screen's reaction to a connect attempt once it is posted back from
 * MailListConnectListener. The first fragment is always re-initialised. The other two are
 * re-initialised only on success, and a failure shows the setup dialog with the error text.
 */
package me.ele.qichat.ui.mail;

class ConnectRunnable implements Runnable {
	
	final MailListConnectListener listener;
	
	final boolean connected;
	final String message;
	
	ConnectRunnable(MailListConnectListener listener, boolean result, String errMsg) {
		this.listener = listener;
		
		connected = result;
		message = errMsg;
	}
	
	@Override
	public void run() {
		// Stores the connect result as-is in needsSetup before any fragment is initialised.
		listener.activity.needsSetup = connected;

		listener.activity.fragments[0].init();
		// fragments[1] and fragments[2] may be null and are checked, while fragments[0] is assumed
		// to exist.
		if (connected) {
			if (listener.activity.fragments[1] != null)
				listener.activity.fragments[1].init();
			if (listener.activity.fragments[2] != null)
				listener.activity.fragments[2].init();
		} else {
			listener.activity.showSetDialog(message, true);
		}
	}
}
