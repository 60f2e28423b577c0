/*
 * Runs the task's onBody on the thread of the handler it was posted to.
 */
package me.ele.qichat.core.mail;

class ContentBodyRunnable implements Runnable{

	final MailContentTask task;
	
	ContentBodyRunnable (MailContentTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		task.onBody();
	}

}
