/*
 * Moves receive-finished notices onto this handler's thread by posting a runnable that calls the
 * manager's receive listeners.
 */
package me.ele.qichat.core.mail;

import android.content.Context;

class ReceiveFinishHandler extends MailResultHandler {

	final MailManager manager;
	
	ReceiveFinishHandler (MailManager manager, Context context){
		super(context);
		this.manager = manager;
	}
	
	@Override
	public void onReceiveFinish(int type, boolean isSuccess, int count) {
		post(new ReceiveFinishRunnable(this, type, isSuccess, count));
	}

}
