/*
 * Tells the listener that deleting the message with this UID succeeded; this is posted only when a
 * listener exists.
 */
package me.ele.qichat.core.mail;

class DeleteSuccessRunnable implements Runnable {

	final DeleteMailThread thread;
	
	DeleteSuccessRunnable(DeleteMailThread thread){
		this.thread = thread;
	}
	
	@Override
	public void run() {
		thread.listener.onResult(ResultCallback.ACTION_DEL, true, thread.uid);
	}

}
