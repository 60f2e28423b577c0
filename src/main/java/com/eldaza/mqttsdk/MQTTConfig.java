/*
 * Holds the MQTT connection settings and user identity as static fields shared across the app,
 * with Android SharedPreferences as backing storage. Setters for host, user name and device id
 * write both the field and the stored value. Their getters return the field when it is non-empty
 * and otherwise read the stored value, with an empty string as the default.
 */
package com.eldaza.mqttsdk;

import android.content.Context;
import android.text.TextUtils;

public class MQTTConfig {
	public final static String CONFLICT_KEY = "ConflictKey";
	public final static String USERNAME_KEY = "MQTT_USERNAME";
	public final static String USER_ID = "QiChat_UserID";
	public static String clientHandle;
	public static String host = "";
	public static String userName = "";
	public static String passWord = "";
	public static String userId = "";//用户的真实id
	public static String deviceId = "";
	public static String token = "";

	/**
	 * 我的topic
	 */
	public  static String myTopic = "test/topic";
	/**
	 * 接收好友发过来的消息
	 */
	public final static String RECEIVE_MSG="com.mqttsdk.receive.msg";
	/**
	 * 消息发送结果的通知
	 */
	public final static String PUBLISH_BACK = "com.mqttsdk.publish.back";

	public static String getHost(Context context) {
		if (TextUtils.isEmpty(host)) {
			return (String) SharedPreferenceUtils.get(context, "host", "");
		} else {
			return host;
		}
	}
	
	public static void setHost(Context context,String host) {
		MQTTConfig.host = host;
		SharedPreferenceUtils.put(context, "host", host);
		
	}

	public static String getUserName(Context context) {
		if (TextUtils.isEmpty(userName)) {
			return (String) SharedPreferenceUtils.get(context, USERNAME_KEY, "");
		} else {
			return userName;
		}
	}
	public static void setUserName(String userName,Context context) {
		MQTTConfig.userName = userName;
		SharedPreferenceUtils.put(context, USERNAME_KEY, MQTTConfig.userName);
	}
	
	/**
	 * Unlike the other setters, this one changes only the in-memory field; nothing is written
	 * under USER_ID.
	 */
	public static void setUserId(String userId) {
		MQTTConfig.userId = userId;
	}

	public static String getUserId(Context context) {
		if (TextUtils.isEmpty(userId)) {
			// Unlike the other getters, this one copies the stored value into the field, so later
			// calls skip the preferences read.
			userId = (String) SharedPreferenceUtils.get(context, USER_ID, "");
		}
		return userId;
	}

	public static String getDeviceId(Context context) {
		if(TextUtils.isEmpty(deviceId)){
			return (String) SharedPreferenceUtils.get(context, "device_id", "");
		}else{
			return deviceId;
		}

	}
	public static void setDeviceId(Context context,String deviceId) {
		MQTTConfig.deviceId = deviceId;
		SharedPreferenceUtils.put(context, "device_id", deviceId);
	}
}
