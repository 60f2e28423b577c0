/*
 * Keeps one process-wide MQTT connection in static fields and drives it through a fixed call
 * order: initContext, initOption, initClient, then connect or reconnect, with publish and
 * disConnect on top. connect runs a single connect attempt on a fresh single-thread scheduler.
 * reconnect instead repeats doConnect every RECONNECT_TIME seconds until it succeeds, conflicts or
 * counts three failures. Both paths share STATUS_CONN, reconectCount, the doConnect flag and
 * scheduler, and doConnect shuts the scheduler down once a result is final. publish builds a topic
 * and JSON payload and either sends at once or hands them to a PublishConnectListener that sends
 * after reconnecting.
 */
package com.eldaza.mqttsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods read and write only static fields, so every instance acts on the same client
 * and options.
 */
public class MQTTUtil {
		
	public final static String TOKEN="com.eldaza.mqttsdk.MQTTUtil";
	
	public final static String PUBLISH_TYPE="publish";
	public final static String RECEIVE_TYPE="receive";
	
	public final static String CONNECT_SUCCESS="com.eldaza.mqttsdk.MQTTUtil.connect_success";
	public final static String CONNECT_FAIL="com.eldaza.mqttsdk.MQTTUtil.connect_fail";
	/**
	 * Used as the action of the package-restricted broadcast sent by
	 * PublishConnectListener.onConflict.
	 */
	public final static String CONNECT_CONFLICT="com.eldaza.mqttsdk.MQTTUtil.connect_confLict";
	
	public final static String RECONNECT_FAIL="com.eldaza.mqttsdk.MQTTUtil.reconnect_fail";
	
	public final static String SERVICE_DESTROY="com.eldaza.mqttsdk.MQTTUtil.service.destroy";
	
	/** MQTT断线后建议的KeepAlive重连时间 */
	public static int RECONNECT_TIME = 15;
	/** MQTT心跳时间未定使用 */
	public static int KEEP_ALIVE = 150;
	/** 重连次数 */
	public static int reconectCount = 0;
	/*连接配置*/
	static MqttConnectOptions moptions; 
	/** 默认连接状态<br>-1失败 ,<br>0 连接中<br>1成功<br>-2冲突*/
	public static int STATUS_CONN=-1;
	/**
	 * Client id given to MqttAndroidClient, taken from MQTTConfig or, when that is empty, from
	 * telephonyDeviceId.
	 */
	public static String deviceId="";
	/**
	 * Set to null by disConnect, so the next reconnect or publish builds a new client.
	 */
	static MqttAndroidClient  mclient;
	/**
	 * Must be set by initContext before any other call, since initClient, connect and
	 * telephonyDeviceId read it unguarded.
	 */
	static Context cxt;
	/** Connect timeout in seconds (Paho's unit), no longer than the shortest reconnect period. */
	public static final int TIME_OUT = 10;
	
	private static MQTTUtil mqttConnection;
	
	private static MqttCallbackHandler callbackHandler;
	
	/**
	 * Token of the last connect call, handed to listener.onSuccess; it is still null if no connect
	 * has run here.
	 */
	static IMqttToken token;
	/**
	 * Connect and reconnect stop the previous scheduler before creating a new one, and doConnect
	 * shuts it down when a result is final.
	 */
	static ScheduledExecutorService scheduler;
	/**
	 * True while a Paho connect is outstanding; volatile because the scheduler thread, Paho
	 * callbacks and callers all read and write it.
	 */
	public static volatile boolean doConnect = false;
	
	/*心跳时间: WiFi/4G 120, 3G 150, 2G 180 */
	public final static int PING_TIME_WIFI=120;
	public final static int PING_TIME_2G=180;
	public final static int PING_TIME_3G=150;
	public final static int PING_TIME_4G=120;
	
	public final static int RECONNECT_TIME_2G=20;
	public final static int RECONNECT_TIME_3G=15;
	public final static int RECONNECT_TIME_4G=10;
	
	public static int netState;
	
	public static final String CONNECT_PASSWORD="0";
	/**
	 * reconnect sends this fixed value as the password instead of the one passed to connect.
	 */
	public static final String RECONNECT_PASSWORD="1";

	/**
	 * （断开或）连接到MQTT服务器监听器
	 */
	public interface MQTTConnectListener {

		void onSuccess(IMqttToken token);

		void tokenExpire();
		void onConflict();
		void onFailure(Exception e);
	}

	public static MqttAndroidClient getClient() {
		return mclient;
	}
	
	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static MQTTUtil getInstance() {
		if(mqttConnection == null){
			synchronized (MQTTUtil.class) {
				if(mqttConnection == null){
					mqttConnection = new MQTTUtil();
				}
			}
		}
		return mqttConnection;
	}
	
	/**
	 *  设置Context, 初始化客户端和连接前必须调用
	 *  @param context
	 */
	public void initContext(Context context) {
		cxt = context;
	}
	
	/**
	 * 设置连接配置 生命周期内只需要在设置用户名密码前或者改变连接设置后调用
	 * cleanSession 是否清除session
	 */
	public void initOption(boolean cleanSession) {
		// Only the first call has an effect: once moptions exists, a different cleanSession is
		// ignored until disConnect clears it.
		if(moptions == null){
			moptions = new MqttConnectOptions();
			//当为false时，emq会持久化会话信息到db，即当客户端断开重连则会保存emq服务端定义对该客户端定义的topic订阅和mqtt会话信息
			moptions.setCleanSession(cleanSession);
			//ssl 协议，如果没有则设置为默认的否则连不上服务端
			moptions.setSSLProperties(new Properties());
			//设置超时时间
			moptions.setConnectionTimeout(TIME_OUT);
			// Takes KEEP_ALIVE as it stands now; setPingTime overwrites the interval per network
			// type during reconnect.
			moptions.setKeepAliveInterval(KEEP_ALIVE);
			//指定mqtt连接的通信协议版本
			moptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
		}
	}
	
	/**
	 * 初始化客户端<br>
	 * cxt 必须要初始化Context
	 * initOption设置option;
	 * @param host  tcp://ip
	 * @param handler
	 */
	public void initClient(String host,MqttCallbackHandler handler) {
		initClient(host, new MqttTraceCallback(), handler);
	}
	
	/**
	 * 初始化客户端<br>
	 * cxt 必须要初始化Context
	 * initOption设置option;
	 * @param host  tcp://ip:端口
	 * @param traceCallback
	 * @param handler
	 */
	public void initClient(String host,MqttTraceCallback traceCallback,MqttCallbackHandler handler) {
		// An existing client is kept, so the host, traceCallback and handler of later calls are
		// ignored until mclient is reset.
		if(mclient == null){
			deviceId=MQTTConfig.getDeviceId(cxt);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId=telephonyDeviceId();
			}
			
			// Saved so the private initClient and publish can rebuild the client after disConnect.
			MQTTConfig.setHost(cxt, host);
			// tcp://ip
			mclient = new MqttAndroidClient(cxt, host, deviceId);
			
			mclient.setTraceCallback(traceCallback);
			
			//设置回调及操作
			if(handler == null){
				handler = new MqttCallbackHandler(cxt);
			}
			callbackHandler = handler;
			mclient.setCallback(handler);
		}
	}
	/**
	 * 初始化客户端
	 * cxt 必须要初始化Context
	 * initOption设置option;
	 */
	@SuppressLint("HardwareIds")
	private boolean initClient(){
		
		// Rebuilds the client from the host saved by the public initClient; with no saved host it
		// returns false and reconnect gives up without a callback.
		String host = MQTTConfig.getHost(cxt);
		if (host!=null) {
			deviceId=MQTTConfig.getDeviceId(cxt);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId=telephonyDeviceId();
			}
			
			mclient = new MqttAndroidClient(cxt, host, deviceId);
			//关闭消息收发标志的打印
			mclient.setTraceEnabled(false);
			//设置回调及操作
			if(callbackHandler == null){
				callbackHandler = new MqttCallbackHandler(cxt);
			}
			mclient.setCallback(callbackHandler);
			mclient.setTraceCallback(new MqttTraceCallback());
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 设置连接用户名
	 * @param userName
	 */
	public void setUserName(String userName) {
		// Persists the name, then copies it into the options only if initOption has already run;
		// otherwise connect or reconnect read it from MQTTConfig later.
		MQTTConfig.setUserName(userName, cxt);
		if (moptions != null) {
			try {
				moptions.setUserName(MQTTConfig.getUserName(cxt));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 连接到MQTT服务器, 结果通过listener回调
	 * @param userName
	 * @param passWord
	 * @param listener
	 */
	public void connect(String userName,String passWord, final MQTTConnectListener listener){
		//需要先设置用户名才可以
		if (!TextUtils.isEmpty(userName)) {
			// An empty userName keeps the name already stored.
			MQTTConfig.setUserName(userName, cxt);
		}else{
			userName=MQTTConfig.getUserName(cxt);
		}

		// initOption must have run before connect, because moptions is used below without a null
		// check.
		MQTTConfig.passWord=passWord;
		
		try {
			moptions.setUserName(MQTTConfig.getUserName(cxt));
		} catch (Exception e) {
			e.printStackTrace();
		}
		moptions.setPassword(MQTTConfig.passWord.toCharArray());
		//设置为0,重新连接成功会设置为1,用于判断是否连接成功
		STATUS_CONN=0;
		// connect starts a fresh budget of three attempts, while reconnect keeps the current
		// count.
		reconectCount = 0;
		try {
			// Cancels any running reconnect schedule before this one-off attempt.
			stopScheduler();
			scheduler = Executors.newSingleThreadScheduledExecutor();
			// execute runs doConnect once; unlike reconnect nothing repeats it, so a failure here
			// is not retried.
			scheduler.execute(new Runnable() {
				public void run() {
					doConnect(listener);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs one attempt on the scheduler thread and reports through listener. Not connected and
	 * idle leads to a connect, or to giving up after three counted failures. Already connected
	 * reports success, and an attempt still pending reports onFailure(null) with status 0. Final
	 * outcomes shut the scheduler down, which ends reconnect's repetition.
	 */
	final void doConnect(final MQTTConnectListener listener){
		if (!mclient.isConnected() && !doConnect) {
			
			try {
				doConnect = true;
				STATUS_CONN = 0;
				// Each Paho failure or thrown exception adds one to reconectCount; once it reaches
				// 3 the next tick ends here with onFailure(null) and stops the schedule.
				if (reconectCount >= 3) {
					STATUS_CONN = -1;
					if (listener != null) {
						listener.onFailure(null );
					}
					doConnect = false;
					scheduler.shutdownNow();
				}else{
					// connect returns at once; the outcome arrives later on the listener below,
					// and doConnect stays true until then.
					token = mclient.connect(moptions, null, new IMqttActionListener() {
						
						public void onSuccess(IMqttToken asyncActionToken) {
							STATUS_CONN = 1;	
							if (listener != null) {
								listener.onSuccess(token);
							}
							doConnect = false ;
							reconectCount = 0;
							// Stopping the scheduler also ends any fixed-rate retries started by
							// reconnect.
							scheduler.shutdownNow();
						}
						
						public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
							doConnect = false ;							
							reconectCount++;
							if (asyncActionToken != null && asyncActionToken.getException() != null) {
								asyncActionToken.getException().printStackTrace();
							}
							if (listener != null) {
								// Reason code 6 is reported as tokenExpire, and 7 as a conflict
								// that stops retries. Any other code calls no listener method and
								// leaves the schedule running for the next tick. A failure with no
								// exception reports onFailure(null).
								if (asyncActionToken != null && asyncActionToken.getException() != null) {
								if (asyncActionToken.getException().getReasonCode() == 6) {
									listener.tokenExpire();
								}else if (asyncActionToken.getException().getReasonCode() == 7) {
									STATUS_CONN = -2;
									listener.onConflict();
									scheduler.shutdownNow();
								}
							}else{
								listener.onFailure(null);
							}
							
							}
						}
					});
				}
			} catch (Exception e) {
				// A synchronous exception from connect counts as a failure too, but leaves the
				// scheduler running.
				e.printStackTrace();
				STATUS_CONN = -1;	
				if (listener != null) {
					listener.onFailure(e );
				}
				reconectCount++;
				doConnect = false ;
			}
		}else{
			if (mclient.isConnected()) {
				STATUS_CONN = 1;	
				if (listener != null) {
					listener.onSuccess(token);
				}

				doConnect = false ;
				reconectCount = 0;
				scheduler.shutdownNow();
			} else {
				// Reached when a Paho attempt is still pending at the next tick; the schedule
				// keeps running so a later tick sees its result.
				if (doConnect) {
					 STATUS_CONN = 0;	
					 if (listener != null) {
						listener.onFailure(null);
					 }
				}else {
					if (STATUS_CONN == -2) {
						if (listener != null) {
							listener.onConflict();
						}
						scheduler.shutdownNow();
						doConnect = false;
					}else{
						 STATUS_CONN = -1;	
						 if (listener != null) {
							listener.onFailure(null);
						}
						scheduler.shutdownNow();
						doConnect = false;
					}
				}
			}
		}	
	}
	/**
	 *     根据网络类型更新心跳和重连间隔
	 */
	private void setPingTime() {
		// Network class 1 takes the 2G values, 2 the 3G values, and every other value the 4G
		// values: class 1 gives a 180 s keep-alive and a 20 s retry period, class 3 gives 120 s
		// and 10 s.
		switch (NetStateUtil.getNetworkClass(cxt)) {
		case 1:
			KEEP_ALIVE =PING_TIME_2G;
			RECONNECT_TIME = RECONNECT_TIME_2G;
			break;
		case 2:
			KEEP_ALIVE = PING_TIME_3G;
			RECONNECT_TIME = RECONNECT_TIME_3G;
			break;
		case 3:
			KEEP_ALIVE = PING_TIME_4G;
			RECONNECT_TIME = RECONNECT_TIME_4G;
			break;
		case 4:
			KEEP_ALIVE =PING_TIME_4G;
			RECONNECT_TIME = RECONNECT_TIME_4G;
			break;
		case 6:
			KEEP_ALIVE =PING_TIME_4G;
			RECONNECT_TIME = RECONNECT_TIME_4G;
			break;
		default:
			KEEP_ALIVE =PING_TIME_4G;
			RECONNECT_TIME = RECONNECT_TIME_4G;
			break;
		}
		// The new keep-alive applies only to the next connect.
		if (moptions != null) {
			moptions.setKeepAliveInterval(KEEP_ALIVE);
		}

	}

	/**
	 * 首先判断网络的情况再连接
	 * @param listener
	 */
	public void reconnect(final MQTTConnectListener listener){
		// A known conflict is reported at once without retrying; with a null listener the method
		// goes on and may retry.
		if (STATUS_CONN == -2 && listener != null) {
			listener.onConflict();
			return;
		}
		// Options cleared by disConnect are rebuilt with cleanSession true, taking the stored user
		// name.
		if (moptions == null) {
			initOption(true);
			try {
				moptions.setUserName(MQTTConfig.getUserName(cxt));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!(mclient == null)) {
			
		}else{
			if(initClient() == false){
				return;
			}
		}
		// This shortcut needs a listener; with a null listener a connected client goes on to the
		// scheduling branch, where doConnect reports success.
		if (mclient.isConnected() && listener != null) {
			
			STATUS_CONN = 1;	
			if (listener != null) {
				listener.onSuccess(token);
			}
			reconectCount = 0;

		}else if (!doConnect && reconectCount < 3 && NetStateUtil.isNetworkAvailable(cxt)) {
			// Overwrites the password that connect set from its argument.
			moptions.setPassword(RECONNECT_PASSWORD.toCharArray());
			try {
				setPingTime();
				stopScheduler();
				scheduler = Executors.newSingleThreadScheduledExecutor();
				// First run is immediate, then every RECONNECT_TIME seconds converted to
				// milliseconds, e.g. 10000 ms on 4G.
				scheduler.scheduleAtFixedRate(new Runnable() {
					public void run() {
						doConnect(listener);
					}
				}, 0L,RECONNECT_TIME * 1000, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Reached with an attempt in flight, three failures already counted or no network.
			// Only the in-flight case keeps status 0 without a callback. reconectCount is not
			// reset here, so it stays at three until connect or a success resets it.
			if (!doConnect) {
				STATUS_CONN = -1;	
				if (listener != null) {
					listener.onFailure(null);
				}
			}else{
				STATUS_CONN = 0;
			}		
		}	
	}
	
	/**
	 * 清除资源
	 */
	public static void disConnect(final MQTTConnectListener listener)
	{
		// With no live client only the schedule is stopped and success is reported; listener must
		// not be null in any branch.
		if (mclient == null || !mclient.isConnected()) {
			stopScheduler();
			listener.onSuccess(token);
			return;
		}
		try {
			stopScheduler();
			
			// Paho's quiesce timeout is in milliseconds, so this waits up to 3 ms. Both outcomes
			// clear client and options, so the next call rebuilds them.
			mclient.disconnect(3L, null, new IMqttActionListener() {
			
			public void onSuccess(IMqttToken asyncActionToken) {
				mclient = null;
				moptions = null;
				listener.onSuccess(null);
			}
			
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				mclient = null;
				moptions = null;
				listener.onFailure(null);
			}
		});
		} catch (MqttException e) {
			listener.onFailure(e);
			e.printStackTrace();
		}
	}


	/** Stops the connect or reconnect schedule left by an earlier call, so only one runs. */
	private static void stopScheduler() {
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
	}

	/**
	 * Uses the telephony device id, falling back to Settings.Secure.ANDROID_ID when it is empty or
	 * the permission is missing, and prefixes the result with Android.
	 */
	@SuppressLint({"HardwareIds", "MissingPermission"})
	private static String telephonyDeviceId() {
		String id = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				id = telephonyManager.getDeviceId();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return "Android" + id;
	}

	/**
	 * Replaces the shared client without setting callbacks or touching options.
	 */
	public static void setClient(MqttAndroidClient client) {
		MQTTUtil.mclient = client;
	}
	
	/**
	 * Topic is the chat type followed directly by the recipient, so type 1 to recipient 42 gives
	 * 142. Type 4 appends /sys_ast and a non-empty at-list appends it after a slash, e.g. type 4
	 * to 42 with at-list 7 gives 442/sys_ast/7.
	 */
	@SuppressLint("NewApi")
	public void publish(MyMQTTMessage message){
		//topic 由聊天类型和接收方组成
		String topic = (message.getChatType() + "") + message.getTo();
		
		//消息广播
		if (message.getChatType() == 4) {
			topic+= "/sys_ast";
		}
					
		//消息发送给群内指定人员					
		if (!TextUtils.isEmpty(message.getAtList())) {
			topic += "/" + message.getAtList();
		}
		JSONObject payloadJson = new JSONObject();
		try {
			payloadJson.put("un",message.getFromName());
			payloadJson.put("mi", message.getId());
			payloadJson.put("ct", message.getContentType());
			payloadJson.put("msg", message.getContent());
											
			//音频的话携带长度
			if (message.getContentType() == 1) {
				payloadJson.put("dt", message.getDuration());
			}
			if (message.getChatType()==4) {
				payloadJson.put("astid", Integer.parseInt(message.getTo()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//定义 发布回调方法 
		ActionListener actionListener = new ActionListener(
				cxt,
				ActionListener.Action.PUBLISH,
				new String[] { payloadJson.toString(),
						topic + ";qos:" + message.getQos()
						+ "retained:" + message.isRetain() });

		//如果client和option要创建的话
		if(mclient == null){
			// Rebuilds a client from the saved host after disConnect, reusing the earlier callback
			// handler.
			initClient(MQTTConfig.getHost(cxt), callbackHandler);
		}
		if (moptions == null) {
			initOption(true);
		}
		//已连接或正在连接时直接发布
		if (mclient.isConnected() || doConnect) {
			try {
				// Always sends with QoS 1 and retain false; the message's own qos and retain
				// appear only in the listener's description strings.
				mclient.publish(topic, payloadJson.toString().getBytes(), 1, false,null, new ActionListener(cxt, ActionListener.Action.PUBLISH, 
						new String[] { payloadJson.toString(),
								topic + ";qos:" + message.getQos()
								+ "retained:" + message.isRetain() }));
			
			} catch (MqttSecurityException e) {
			} catch (MqttException e) {
			}
		}else{//未连接时先重连再发布
			// PublishConnectListener sends the same topic and payload once the reconnect succeeds.
			reconnect(new PublishConnectListener(this,topic,payloadJson,actionListener));
		}
	}
}
