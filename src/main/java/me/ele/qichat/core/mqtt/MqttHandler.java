/*
 * MQTT SDK callback handler that relays each received message to MQTTActionReceiver as a broadcast
 * limited to this package, and maps SDK events onto app state. Reconnect results post
 * ConnectStatus -1 or 1 after the base class handling. An expired token is cleared and refreshed,
 * with the new user name set on MQTTUtil. A conflict stores a ConflictKey flag and asks
 * ConflictDialogs to show the conflict screen, and a conflict while in the background is handled
 * as a reconnect failure.
 */
package me.ele.qichat.core.mqtt;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eldaza.mqttsdk.MqttCallbackHandler;
import com.eldaza.mqttsdk.MyMQTTMessage;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.core.mqtt.event.ConnectStatus;
import me.ele.qichat.core.util.TokenManager;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import de.greenrobot.event.EventBus;

public class MqttHandler extends MqttCallbackHandler
{
	
	public MqttHandler(Context context)
	{
		super(context);
	}
	
	@Override
	protected void handerMessage(MyMQTTMessage message)
	{
		super.handerMessage(message);
		// setPackage limits delivery to this app. The receiver reads the message back from the msg
		// extra, so the extra name must match on both sides.
		Intent intent = new Intent("com.mqttsdk.receive.msg");
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", "receive");
		intent.putExtra("msg", message);
		context.sendBroadcast(intent);
	}
	
	@Override
	public void deliveryComplete(IMqttDeliveryToken token)
	{
	}

	@Override
	protected void onTokenExpire()
	{
		TokenManager.getInstance().forceClearToken();
		TokenManager.getInstance().forceTokenUpdate(new ReconnectTokenCallback(this));
	}

	@Override
	protected void conflict()
	{
		Log.i("czb", "on conflict");
		// ConflictKey is saved before the foreground check, so it is set whether or not the screen
		// is shown.
		PrefsUtils.put(context, "ConflictKey", true);
		ConflictDialogs.showConflictDialog(App.context, new ConflictCallback(this));
	}

	@Override
	protected void reconnectFail()
	{
		// ConflictCallback.background also ends here. The base handling runs first, then
		// ConnectStatus(-1) is posted.
		super.reconnectFail();
		EventBus.getDefault().post(new ConnectStatus(-1));
	}

	@Override
	protected void reconnectSuccess()
	{
		super.reconnectSuccess();
		EventBus.getDefault().post(new ConnectStatus(1));
	}
}
