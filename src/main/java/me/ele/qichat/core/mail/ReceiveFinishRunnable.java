/*
 * Delivers one receive result (the folder type, success, and count of new emails) to each of the
 * manager's listeners, in list order, on the handler's thread.
 */
package me.ele.qichat.core.mail;

class ReceiveFinishRunnable implements Runnable{

	ReceiveFinishRunnable (ReceiveFinishHandler handler, int type, boolean isSuccess, int count){
		this.handler = handler;
		this.type = type;
		this.success = isSuccess;
		this.count = count;
	}
	
	final ReceiveFinishHandler handler;
	
	final int type;
	
	final boolean success;
	
	final int count;
	
	@Override
	public void run() {
		for(int i = 0; i < handler.manager.receiveListeners.size(); i++){
			handler.manager.receiveListeners.get(i).onFinish(type, success, count);
		}
	}

}
