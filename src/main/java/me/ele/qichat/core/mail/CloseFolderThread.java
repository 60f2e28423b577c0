/*
 * Closes one folder, chosen by type index, on its own thread and expunges it; the manager lock
 * keeps this from happening in the middle of another folder operation.
 */
package me.ele.qichat.core.mail;

class CloseFolderThread extends Thread {
	
	final MailManager manager;
	
	final int type;
	
	CloseFolderThread (MailManager manager, int type){
		this.manager = manager;
		this.type = type;
	}

	@Override
	public void run() {
		synchronized (manager) { // not while receiveMessages reads from the folder
			try {
				manager.getFolder(type).close(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.run();
	}
	
	

}
