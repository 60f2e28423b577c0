/*
 * Receives the results of asynchronous Paho MQTT operations and reports some of them to the rest
 * of the app as broadcasts. The constructor fixes which operation an instance is for, and
 * onSuccess and onFailure route to the handler for that operation. A successful connect sends a
 * connect-success broadcast. A publish, delivered or failed, sends a PUBLISH_BACK broadcast
 * carrying the message id from the JSON payload, the recipient and chat type parsed from the
 * topic, and a boolean result. Each broadcast is limited to this app's package.
 */
package com.eldaza.mqttsdk;

import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionListener implements IMqttActionListener {

	public	enum Action {
		CONNECT, 
		DISCONNECT, 
		SUBSCRIBE, 
		PUBLISH
	}

	private Context context;
	private Action action;
	private String[] additionalArgs;
	SimpleDateFormat sdf = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm:ss");

	/**
	 * For PUBLISH the arguments must hold at least two entries: index 0 is the JSON payload text,
	 * used only when a failure arrives without a token, and index 1 is the topic the message went
	 * to.
	 */
	public ActionListener(Context context, Action action,
			String... additionalArgs) {
		this.context = context;
		this.action = action;
		this.additionalArgs = additionalArgs;
	}

	@Override
	public void onSuccess(IMqttToken asyncActionToken) {
		switch (action) {
		case CONNECT:
			connect();
			break;
		case DISCONNECT:
			disconnect();
			break;
		case SUBSCRIBE:
			subscribe();
			break;
		case PUBLISH:
			publish(asyncActionToken);
			break;
		}
	}

	@Override
	public void onFailure(IMqttToken asyncActionToken,
			Throwable exception) {
		switch (action) {
		case CONNECT:
			connect(exception);
			break;
		case DISCONNECT:
			disconnect(exception);
			break;
		case SUBSCRIBE:
			subscribe(exception);
			break;
		case PUBLISH:
			publish(asyncActionToken, exception);
			break;
		}
	}

	private void connect() {
        Intent intent =new Intent("com.eldaza.mqttsdk.MQTTUtil.connect_success");
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}

	private void connect(Throwable exception) {
	}

	private void disconnect() {
	}

	private void disconnect(Throwable exception) {
	}

	private void subscribe() {
	}

	private void subscribe(Throwable exception) {
	}

	private void publish(IMqttToken asyncActionToken) {
		MqttMessage msg = null;
		try {
			// The cast requires the token to be the delivery token Paho returns for a publish, so
			// this listener must be attached to a publish call.
			msg = ((IMqttDeliveryToken) asyncActionToken).getMessage();
		} catch (MqttException e) {
			e.printStackTrace();
		}
		String sendMsgStr = new String(msg.getPayload());
		try {
			JSONObject json = new JSONObject(sendMsgStr);
			String messageId = json.optString("mi");
			// Parses the topic up to the first ';'. For example, "2user7/dev;x" gives destination =
			// "2user7/dev", chatType 2 and to "user7".
			String destination = additionalArgs[1].split(";")[0];
			// The first character of the topic must be a digit; it becomes the chat type.
			int chatType =  Integer.valueOf(additionalArgs[1].substring(0, 1));
			String to = "";
			String[] parts = destination.split("/");
			// Only the text before the first '/' counts, minus the leading type digit; a topic
			// with no slash, such as "1abc", gives "abc".
			if (destination.contains("/")) {
				 to =  parts[0].substring(1);
			}else{
				 to = destination.substring(1);
			}
			Intent intent = new Intent(MQTTConfig.PUBLISH_BACK);
			intent.putExtra("type", "publish");
			intent.putExtra("msgId", messageId);
			intent.putExtra("to", to);
			intent.putExtra("chatType",chatType);
			intent.putExtra("result",true);
			context.sendBroadcast(intent.setPackage(context.getPackageName()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void publish(IMqttToken asyncActionToken, Throwable exception) {
		String sendMsgStr = "";
		if(asyncActionToken!=null){
			MqttMessage msg = null;
			try {
				msg = ((IMqttDeliveryToken) asyncActionToken).getMessage();
				sendMsgStr = new String(msg.getPayload());
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}else{
			// With no token there is no message to read, so the payload passed at construction is
			// parsed instead.
			sendMsgStr = additionalArgs[0];
		}
		
		try {
			JSONObject json = new JSONObject(sendMsgStr);
			String messageId = json.optString("mi");
			String destination = additionalArgs[1].split(";")[0];
			int chatType =  Integer.valueOf(additionalArgs[1].substring(0, 1));
			String to = "";
			String[] parts = destination.split("/");
			if (destination.contains("/")) {
				 to =  parts[0].substring(1);
			}else{
				 to = destination.substring(1);
			}
			Intent intent = new Intent(MQTTConfig.PUBLISH_BACK);
			intent.putExtra("type", "publish");
			intent.putExtra("msgId", messageId);
			intent.putExtra("to", to);
			intent.putExtra("chatType",chatType);
			// This carries the same fields as the success case, so receivers tell the outcome only
			// by this flag.
			intent.putExtra("result",false);
			context.sendBroadcast(intent.setPackage(context.getPackageName()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
