/*
 * Sets or clears the FLAGGED mark of one message, found by UID, under the manager lock. Afterwards
 * the folder is closed with expunge only if no fetch task for that type is pending, and any
 * failure, such as an unknown UID, is only logged.
 */
package me.ele.qichat.core.mail;

import com.sun.mail.imap.IMAPFolder;

import javax.mail.Flags;
import javax.mail.Message;

class SetFlaggedThread extends Thread {

	final MailManager manager;
	
	final int type;
	
	final long uid;
	
	final boolean flagged;
			
	SetFlaggedThread (MailManager manager, int type, long uid, boolean flagged){
		this.manager = manager;
		this.type = type;
		this.uid = uid;
		this.flagged = flagged;
	}
		
	void onError(){
		
	}		
			
	@Override
	public void run() {
		synchronized (manager) { // the folders are shared by the mail threads; see MailManager.receiveMessages
			runLocked();
		}
	}

	private void runLocked() {
		try {
			IMAPFolder folder = manager.getFolder(type);
			Message message = folder.getMessageByUID(uid);
			message.setFlag(Flags.Flag.FLAGGED, flagged);
			if(manager.taskMaps[type].size() == 0){
				folder.close(true);
			}
		} catch (Exception e) {
			onError();
			e.printStackTrace();
		}
	}
}
