/*
 * Conflict-dialog callback for ReceiverConnectListener. Neither the shown outcome nor the
 * background outcome triggers any action.
 */
package me.ele.qichat.core.mqtt;

class ReceiverFlagConflictCallback implements ConflictDialogCallback
{
	final ReceiverConnectListener listener;
	
	ReceiverFlagConflictCallback(ReceiverConnectListener listener)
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
