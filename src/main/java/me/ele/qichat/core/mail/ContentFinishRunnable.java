/*
 * Runs the task's onFinish on the thread of the handler it was posted to.
 */
package me.ele.qichat.core.mail;

class ContentFinishRunnable implements Runnable {

	final MailContentTask task;
	
	ContentFinishRunnable(MailContentTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		task.onFinish();
	}

}
