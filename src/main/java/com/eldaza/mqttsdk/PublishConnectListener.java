/*
 * Carries one pending message through a reconnect: when MQTTUtil reports success it publishes the
 * stored topic and payload at QoS 1 on the shared client, and routes any failure to the publish
 * ActionListener. A conflict becomes a CONNECT_CONFLICT broadcast limited to the app's own
 * package, and token expiry does nothing.
 */
package com.eldaza.mqttsdk;

import android.content.Intent;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONObject;

/**
 * 用于服务器重连成功后发布服务
 */
class PublishConnectListener implements MQTTUtil.MQTTConnectListener {
	private final String sendTopic;
	private final JSONObject payloadJson;
	private final ActionListener listener;

	/**
	 * The MQTTUtil argument is not kept.
	 */
	public PublishConnectListener(MQTTUtil mqttUtil, String sendTopic, JSONObject payloadJson, ActionListener listener) {
		this.sendTopic = sendTopic;
		this.payloadJson = payloadJson;
		this.listener = listener;
	}

	@Override
	public void onSuccess(IMqttToken token) {
		try {
			MQTTUtil.getClient().publish(sendTopic, payloadJson.toString().getBytes(), 1,
					false, null, listener);
		} catch (MqttException e) {
			listener.onFailure(null, e);
		}
	}

	@Override
	public void onConflict() {
		Log.i("czb","publish conflict");
		Intent intent = new Intent(MQTTUtil.CONNECT_CONFLICT);
		MQTTUtil.cxt.sendBroadcast(intent.setPackage(MQTTUtil.cxt.getPackageName()));
	}

	@Override
	public void onFailure(Exception e) {
		listener.onFailure(null, e);
	}

	@Override
	public void tokenExpire() {

	}
}
