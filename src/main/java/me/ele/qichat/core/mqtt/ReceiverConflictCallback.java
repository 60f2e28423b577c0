/*
 * Conflict-dialog callback used by MQTTActionReceiver for SDK conflict broadcasts. Both outcomes
 * do nothing beyond the STATUS_CONN change the receiver has already made.
 */
package me.ele.qichat.core.mqtt;

class ReceiverConflictCallback implements ConflictDialogCallback
{
	final MQTTActionReceiver receiver;
	
	ReceiverConflictCallback(MQTTActionReceiver receiver)
	{
		this.receiver = receiver;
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
