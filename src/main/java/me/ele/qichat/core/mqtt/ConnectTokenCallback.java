/*
 * Token-refresh callback for ConnectListener. A successful refresh sets the returned user name on
 * the MQTTUtil singleton, and an error has no effect.
 */
package me.ele.qichat.core.mqtt;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.core.util.TokenCallback;

class ConnectTokenCallback extends TokenCallback
{
	final ConnectListener listener;
	
	ConnectTokenCallback(ConnectListener listener)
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
