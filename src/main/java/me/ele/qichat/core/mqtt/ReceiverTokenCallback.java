/*
 * Token-refresh callback for ReceiverConnectListener. On success the returned user name is set on
 * the MQTTUtil singleton, and a failed refresh has no effect.
 */
package me.ele.qichat.core.mqtt;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.core.util.TokenCallback;

class ReceiverTokenCallback extends TokenCallback
{
	final ReceiverConnectListener listener;
	
	ReceiverTokenCallback(ReceiverConnectListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onError()
	{
		
	}

	@Override
	public void onSuccess(String userName)
	{
		MQTTUtil.getInstance().setUserName(userName);
	}
}
