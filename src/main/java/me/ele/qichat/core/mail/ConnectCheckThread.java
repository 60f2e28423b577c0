/*
 * Checks whether the shared store is connected and posts either a reconnect task or a success
 * callback to the manager's handler, so the listener is answered on that handler's thread.
 */
package me.ele.qichat.core.mail;

final class ConnectCheckThread extends Thread {

	final ConnectCallback listener;
	
	ConnectCheckThread (ConnectCallback listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if(MailManager.instance.store == null || !MailManager.instance.store.isConnected()){
			MailManager.instance.receiveHandler.post(new ReconnectTask(this));
		}else{
			MailManager.instance.receiveHandler.post(new ConnectSuccessRunnable(this));
		}
	}

}
