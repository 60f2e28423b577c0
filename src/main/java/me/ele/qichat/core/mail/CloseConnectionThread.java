/*
 * Closes the three folders and then the store on a background thread, holding the manager's lock
 * so no other mail thread uses them meanwhile. Each folder close expunges messages marked deleted,
 * and each failure is swallowed on its own so it never skips the closes after it.
 */
package me.ele.qichat.core.mail;

import com.sun.mail.imap.IMAPStore;

import javax.mail.Folder;

class CloseConnectionThread extends Thread {

	final MailManager manager;
	
	final Folder inbox, sent, drafts;
	
	final IMAPStore store;
	
	CloseConnectionThread (MailManager manager, Folder inbox, Folder sent, Folder drafts, IMAPStore store){
		this.manager = manager;
		this.inbox = inbox;
		this.sent = sent;
		this.drafts = drafts;
		this.store = store;
	}
	
	@Override
	public void run() {
		synchronized (manager) { // the folders are shared by the mail threads; see MailManager.receiveMessages
			runLocked();
		}
	}

	private void runLocked() {
		try {
			inbox.close(true);
		}catch (Exception e) {
		}
		try {
			sent.close(true);
		}catch (Exception e) {
		}
		try {
			drafts.close(true);
		}catch (Exception e) {
		}
		try {
			// Closed last, after its folders; this is the only failure that gets logged.
			store.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

}
