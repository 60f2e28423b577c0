/*
 * Runnable that asks the MailManager singleton to reconnect, passing along the listener held by
 * the given ConnectCheckThread.
 */
package me.ele.qichat.core.mail;

class ReconnectTask implements Runnable
{
	final ConnectCheckThread session;
	
	ReconnectTask(ConnectCheckThread session)
	{
		this.session = session;
	}
	
	@Override
	public void run()
	{
		MailManager.instance.reConnect(session.listener);
	}
}
