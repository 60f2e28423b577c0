/*
 * Connect listener for the MQTT reconnect started when only the mobile network is connected.
 * Success and failure are forwarded to the MQTTActionReceiver. A conflict goes through
 * ConflictDialogs with a callback that ignores both outcomes.
 */
package me.ele.qichat.core.mqtt;

import android.content.Context;

import com.eldaza.mqttsdk.MQTTUtil.MQTTConnectListener;

import me.ele.qichat.core.util.TokenManager;

import org.eclipse.paho.client.mqttv3.IMqttToken;

class ConnectListener implements MQTTConnectListener
{
	final MQTTActionReceiver receiver;
	final Context context;
	
	ConnectListener(MQTTActionReceiver receiver, Context context)
	{
		this.receiver = receiver;
		this.context = context;
	}
	
	@Override
	public void onFailure(Exception exception)
	{
		receiver.onConnectFail();
	}

	@Override
	public void onSuccess(IMqttToken token)
	{
		receiver.onConnectSuccess();
	}

	@Override
	public void onConflict()
	{
		ConflictDialogs.showConflictDialog(context, new ListenerConflictCallback(this));
	}

	@Override
	public void tokenExpire()
	{
		// The stored token is cleared before a forced refresh, and ConnectTokenCallback sets the
		// refreshed user name on MQTTUtil.
		TokenManager.getInstance().forceClearToken();
		TokenManager.getInstance().forceTokenUpdate(new ConnectTokenCallback(this));
	}
}
