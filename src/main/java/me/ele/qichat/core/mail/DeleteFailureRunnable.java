/*
 * Tells the delete listener, if one was given, that deleting the message with this UID failed.
 */
package me.ele.qichat.core.mail;

class DeleteFailureRunnable implements Runnable {
		
	final DeleteMailThread thread;
			
	DeleteFailureRunnable(DeleteMailThread thread){
		this.thread = thread;
	}
	
	@Override
	public void run() {
		if(thread.listener != null)
			thread.listener.onResult(ResultCallback.ACTION_DEL, false, thread.uid);
	}

}
