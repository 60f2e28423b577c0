/*
 * Fetches a window of at most ten messages by number from one folder under the manager lock, and
 * hands them to receiveMessages newest first.
 */
package me.ele.qichat.core.mail;

import com.sun.mail.imap.IMAPFolder;

import javax.mail.Message;

class ReceiveByIndexThread extends Thread{

	final MailManager manager;
	
	final int type;
	
	final int count;
	
	final int index;
	
	ReceiveByIndexThread (MailManager mailbox, int type, int count, int index){
		manager = mailbox;
		this.type = type;
		this.count = count;
		this.index = index;
	}
	
	@Override
	public void run() {
		synchronized (manager) { // the folders are shared by the mail threads; see MailManager.receiveMessages
			runLocked();
		}
	}

	private void runLocked() {
		// Cleared before and after the run, so it starts and ends with no marked UID.
		manager.signUIDs[type] = 0;
		
		try {
			IMAPFolder folder = manager.getFolder(type);
			manager.mailCounts[type] = folder.getMessageCount();

			// Nothing is fetched when the folder is empty or the lower bound already equals the
			// message count, but listeners still get a finish with 0.
			if(count == manager.mailCounts[type] || manager.mailCounts[type] == 0){
				manager.receiveHandler.onReceiveFinish(type, true, 0);
				folder.close(true);
				return;
			}
		
			// 每次最多取 10 封
			int high = index == -1 ? manager.mailCounts[type] : index - 1;
			// Example: with 25 messages and both bounds -1, high is 25 and low is 16, which is ten
			// messages; with count 20 and index -1, the range is 21 to 25.
			int low = count == -1 ? (manager.mailCounts[type] > 10 && high > 9) ? high - 9 : 1 : count + 1;
	
			Message[] messages = manager.getFolder(type).getMessages(low, high);
			
			MailManager.fetchHeaders(manager.folder[type], messages);
			manager.receiveMessages(messages, type, true);
		} catch (Exception e) {
			e.printStackTrace();
			manager.receiveHandler.onReceiveFinish(type, true, 0);
		} 
		
		manager.signUIDs[type] = 0;
	}

}
