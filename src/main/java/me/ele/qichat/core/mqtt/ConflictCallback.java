/*
 * Conflict-dialog callback for MqttHandler. If the conflict screen was shown, nothing further
 * happens; the background case is handled as a reconnect failure through the handler.
 */
package me.ele.qichat.core.mqtt;

class ConflictCallback implements ConflictDialogCallback
{
	final MqttHandler handler;
	
	ConflictCallback(MqttHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void success()
	{
		//成功都不处理
	}

	@Override
	public void background()
	{
		//不在前台时按重连失败处理
		handler.reconnectFail();
	}
}
