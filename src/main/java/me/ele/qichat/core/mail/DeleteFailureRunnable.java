package me.ele.qichat.core.mail;

class DeleteFailureRunnable implements Runnable {
		
	final DeleteMailThread thread;
			
	DeleteFailureRunnable(DeleteMailThread thread){
		this.thread = thread;
	}
	
	@Override
	public void run() {
		if(thread.listener != null)
			thread.listener.onResult(1, false, thread.uid);
	}

}
