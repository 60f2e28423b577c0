/*
 * Reports a successful connection, with an empty error message, to the listener held by the check
 * thread.
 */
package me.ele.qichat.core.mail;

class ConnectSuccessRunnable implements Runnable{

	final ConnectCheckThread thread;
	
	ConnectSuccessRunnable(ConnectCheckThread thread){
		this.thread = thread;
	}
	
	@Override
	public void run() {
		thread.listener.onConnect(true, "");
	}

}
