/*
 * Marks one message, found by UID, as deleted on the server and reports the outcome through the
 * manager's handler. It runs under the manager lock, and the removal takes effect when the folder
 * is closed with expunge.
 */
package me.ele.qichat.core.mail;

import com.sun.mail.imap.IMAPFolder;

import javax.mail.Flags;
import javax.mail.Message;

class DeleteMailThread extends Thread {

	final MailManager manager;
	
	final int type;
	
	final long uid;
	
	final ResultCallback listener;
	
	DeleteMailThread (MailManager manager, int type, long uid, ResultCallback listener){
		this.manager = manager;
		this.type = type;
		this.uid = uid; 
		this.listener = listener;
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
			// If the UID is still missing after the reopen, the flag call throws and the failure
			// runnable is posted.
			if(message == null) {
				// 找不到时重新打开文件夹再取一次
				folder.close(true);
				folder.open(IMAPFolder.READ_WRITE);
				message = folder.getMessageByUID(uid);
			}
			message.setFlag(Flags.Flag.DELETED, true);
			// The folder is closed, which expunges the message, only when no fetch task for this
			// type is pending.
			if(manager.taskMaps[type].size() == 0){
				folder.close(true);
			}
			
			if(listener != null){
				manager.receiveHandler.post(new DeleteSuccessRunnable(this));
			}
		} catch (Exception e) {
			manager.receiveHandler.post(new DeleteFailureRunnable(this));
			onError();
			e.printStackTrace();
		}
	}
	
}
