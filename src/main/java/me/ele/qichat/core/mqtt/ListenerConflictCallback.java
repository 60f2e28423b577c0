/*
 * Conflict-dialog callback for ConnectListener. Both outcomes do nothing, so the connection state
 * is left as it was.
 */
package me.ele.qichat.core.mqtt;

class ListenerConflictCallback implements ConflictDialogCallback
{
	final ConnectListener listener;
	
	ListenerConflictCallback(ConnectListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void success()
	{
	}

	@Override
	public void background()
	{
		
	}
}
