/*
 * Broadcast receiver that turns system and MQTT SDK broadcasts into connection-state updates and
 * message processing. Connectivity changes are handled only while logged in: they set the
 * AppConstants network flags, post a ConnectStatus and may trigger an MQTT reconnect. SDK connect
 * results set MQTTUtil.STATUS_CONN and post ConnectStatus on the EventBus. Unlock, boot and
 * service-destroy broadcasts restart the IM service. Received channel messages are applied here,
 * and other messages and publish results are queued on MessageProcessor. STATUS_CONN is 1 after a
 * connect success, 0 while reconnecting, -1 on disconnect or reconnect failure, and -2 on
 * conflict.
 */
package me.ele.qichat.core.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.text.TextUtils;
import android.util.Log;

import com.eldaza.mqttsdk.MQTTUtil;
import com.eldaza.mqttsdk.MyMQTTMessage;
import com.support.util.Logger;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.service.ImServiceManager;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.event.ChannelRef;
import me.ele.qichat.core.mqtt.event.ConnectStatus;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.util.StringUtils;

import de.greenrobot.event.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	MQTT广播接收器
 */
public class MQTTActionReceiver extends BroadcastReceiver
{
	/**
	 * Network state is read from ConnectivityManager, not from the intent. Only three cases act:
	 * mobile only, neither network, and wifi connected. Any other combination, such as a null
	 * mobile NetworkInfo with wifi down, changes nothing.
	 */
	private void handleNetworkChange(Context context, Intent intent)
	{
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State wifiState = wifi == null ? null : wifi.getState();
		State mobileState = mobile == null ? null : mobile.getState();

		//没有wifi连接，有Mobile连接
		if (wifiState != null && mobileState != null && State.CONNECTED != wifiState && State.CONNECTED == mobileState)
		{
			AppConstants.hasNetwork = true;
			AppConstants.hasWifiNetwork = false;
			Logger.i("\u624b\u673a\u7f51\u7edc\u8fde\u63a5\u6210\u529f");

			// Status 0 is posted before the reconnect call, so observers see reconnecting first.
			onReconnecting();

			// reconectCount is zeroed before each network-triggered reconnect. This path passes a
			// ConnectListener, and the wifi path passes a ReceiverConnectListener.
			MQTTUtil.reconectCount = 0;
			MQTTUtil.getInstance().reconnect(new ConnectListener(this,context));
		}
		else if (wifiState != null && mobileState != null && State.CONNECTED != wifiState && State.CONNECTED != mobileState)
		{
			// With neither network connected, both flags are cleared and the status drops to -1,
			// with no reconnect attempt.
			AppConstants.hasNetwork = false;
			AppConstants.hasWifiNetwork = false;
			Logger.i("\u624b\u673a\u6ca1\u6709\u4efb\u4f55\u7684\u7f51\u7edc");

			onDisconnected();
		}
		else if (wifiState != null && State.CONNECTED == wifiState)
		{
			// This branch runs whenever wifi is connected, whatever the mobile state, because both
			// earlier branches require wifi to be disconnected.
			AppConstants.hasNetwork = true;
			AppConstants.hasWifiNetwork = true;

			Logger.i("\u624b\u673a\u8fde\u63a5wifi");
			onReconnecting();

			MQTTUtil.reconectCount = 0;
			MQTTUtil.getInstance().reconnect(new ReceiverConnectListener(this, context));
		}
	}

	/**
	 * A reconnect failure and a disconnection have the same effect: STATUS_CONN becomes -1 and
	 * ConnectStatus(-1) is posted.
	 */
	private void onReconnectFail()
	{
		MQTTUtil.STATUS_CONN = -1;
		EventBus.getDefault().post(new ConnectStatus(-1));
	}
	
	protected void onDisconnected()
	{
		MQTTUtil.STATUS_CONN = -1;
		EventBus.getDefault().post(new ConnectStatus(-1));
	}

	/**
	 * Handles the unlock, boot and SDK service-destroy broadcasts alike.
	 */
	protected void startImService(Context context)
	{
		ImServiceManager.startIMService(context);
	}

	/**
	 * Ordinary messages and system messages are both wrapped as ChatMessage and queued on
	 * MessageProcessor; the two methods differ only in what they log.
	 */
	protected void onReceiveMessage(Context context, MyMQTTMessage message)
	{
		Logger.v("msg", "receiveMessage:" + message.toString() );
		ChatMessage msg = new ChatMessage(message);
		MessageProcessor.getInstance().enqueue(msg);
	}

	/**
	 * Publish results share the MessageProcessor queue with incoming messages and are wrapped as
	 * MessageStatusEvent.
	 */
	protected void onPublishBack(String id, String to, boolean result, int chatType)
	{
		Logger.v("msg", "publishBack:id=" + id + ", to=" + to + ", success=" + result +  "chatType==" + chatType);
		MessageProcessor.getInstance().enqueue(new MessageStatusEvent(id, to,chatType, result));
	}
	
	protected void onReconnecting()
	{
		MQTTUtil.STATUS_CONN = 0;
		EventBus.getDefault().post(new ConnectStatus(0));
	}

	protected void onReceiveSysMessage(Context context, MyMQTTMessage message)
	{
		Logger.v("msg", "receiveSysMsg:" + message.toString() + ", groupType=" + message.getGroupType());
		ChatMessage msg = new ChatMessage(message);
		MessageProcessor.getInstance().enqueue(msg);
	}
	
	protected void onConnectSuccess()
	{
		MQTTUtil.STATUS_CONN = 1;
		EventBus.getDefault().post(new ConnectStatus(1));
	}
	
	/**
	 * A connect failure changes no state here, so STATUS_CONN keeps its previous value.
	 */
	protected void onConnectFail()
	{
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent == null)
			return;
		String action = intent.getAction();

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
		{
			// The broadcast is aborted before the login check, so the abort happens even when
			// logged out.
			abortBroadcast();
			// Login status is stored as a string preference. Only "1" counts as logged in, and "0"
			// is the default when nothing is stored.
			String loginStatus = (String) PrefsUtils.get(context, "QiChat_Login_Status", "0");
			//如果未登录
			if(!loginStatus.equals("1")){
				return;
			}
			handleNetworkChange(context, intent);
		}
		
		// Each action is tested in a separate if rather than an else-if, so every check runs for
		// every broadcast.
		if ("com.eldaza.mqttsdk.MQTTUtil.connect_success".equals(action))
		{
			Logger.i("mqtt", "\u8fde\u63a5\u6210\u529f");
			onConnectSuccess();
		}
		
		if ("com.eldaza.mqttsdk.MQTTUtil.connect_fail".equals(action))
		{
			Logger.i("mqtt", "\u8fde\u63a5\u5931\u8d25");
			onConnectFail();
		}
		
		if ("com.eldaza.mqttsdk.MQTTUtil.reconnect_fail".equals(action))
		{
			Logger.i("mqtt", "\u91cd\u8fde\u5931\u8d25");
			onReconnectFail();
		}

		if (Intent.ACTION_USER_PRESENT.equals(action))
		{
			Logger.i("mqtt", "\u89e3\u9501\u5c4f\u5e55");
			startImService(context);
		}

		if (Intent.ACTION_BOOT_COMPLETED.equals(action))
		{
			Logger.i("mqtt", "\u624b\u673a\u91cd\u542f\u6210\u529f");
			startImService(context);
		}

		if ("com.eldaza.mqttsdk.MQTTUtil.service.destroy".equals(action))
		{
			Logger.i("mqtt", "\u670d\u52a1\u5173\u95ed");
			startImService(context);
		}

		if (action.equals("com.mqttsdk.publish.back"))
		{
            // RoomManager is initialised with the context before a publish result or message is
            // handled.
            RoomManager.init(context);
			// Missing extras default to result false and chatType -1.
			onPublishBack(intent.getStringExtra("msgId"), intent.getStringExtra("to"), 
					intent.getBooleanExtra("result", false),intent.getIntExtra("chatType", -1));
        }
		if (action.equals("com.mqttsdk.receive.msg"))
		{
            RoomManager.init(context);
			// The message comes from the msg extra that MqttHandler.handerMessage puts into this
			// broadcast.
			MyMQTTMessage myMQTTMessage = (MyMQTTMessage) intent.getSerializableExtra("msg");
            // Content type 203 with chat type 4 inserts a channel by chat id, and
            // ChannelLoadCallback posts FocusStatusEvent on success. These messages, like type 210
            // ones, never reach MessageProcessor.
            if (myMQTTMessage.getContentType() == 203
                    && myMQTTMessage.getChatType() == 4) {
                Log.i("czb", "insert broadcast id==" + myMQTTMessage.toString());
                ChannelDbHelper.getInstant().insertChannelById(myMQTTMessage.getChatId(),
                        new ChannelLoadCallback(this, myMQTTMessage));
            }else if(myMQTTMessage.getContentType() == 210 
            		&&   myMQTTMessage.getChatType() == 4){
        		// Content type 210 with chat type 4 updates the channel whose id is the sender.
        		// The name comes from fromName, and the avatar changes only when imgUrl is
        		// non-empty. The initial is recomputed from the new name, and the description is
        		// taken from the JSON "des" field when that field is non-empty.
        		Log.i("czb", "channel change===" + myMQTTMessage.toString());
        		ChannelBean channelBean = ChannelDbHelper.getInstant().getChannelById(myMQTTMessage.getFrom());
        		channelBean.setName(myMQTTMessage.getFromName());
        		if (!TextUtils.isEmpty(myMQTTMessage.getImgUrl())) {
					channelBean.setAvtUrl(myMQTTMessage.getImgUrl());
				}
        		channelBean.setInitial(StringUtils.getChannelFirstPinYin(channelBean.getName()));
        		try {
					// Content that is not valid JSON only skips the description update; the name
					// and avatar changes are still saved below.
					JSONObject jsonObject = new JSONObject(myMQTTMessage.getContent());
					if (!TextUtils.isEmpty(jsonObject.optString("des"))) {
						channelBean.setDescribe(jsonObject.optString("des"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		// The channel row is saved first. The room name, with type 4, is changed only for
        		// a non-empty name, and a ChannelRef event then carries the updated bean.
        		ChannelDbHelper.getInstant().updateChannel(channelBean.getId(), channelBean);
        		if (!TextUtils.isEmpty(channelBean.getName())) {
					RoomManager.changeRoomName(channelBean.getId(), 4, channelBean.getName());
				}
        		EventBus.getDefault().post(new ChannelRef(channelBean));
        	} else {
        	    // All remaining messages are routed by topic, and a topic containing sys_group is
        	    // handled as a system message.
        	    if (myMQTTMessage.getTopic().contains("sys_group"))
                    onReceiveSysMessage(context, myMQTTMessage);
                else
                    onReceiveMessage(context, myMQTTMessage);
            }
		}
		
		if ("com.eldaza.mqttsdk.MQTTUtil.connect_confLict".equals(action))
		{
			Log.i("czb", "reciver conflict is running"+AppConstants.appRunning);
			// STATUS_CONN becomes -2 either way. The conflict dialog is attempted only while
			// AppConstants.appRunning is set.
			if (AppConstants.appRunning) {
				MQTTUtil.STATUS_CONN = -2;
				// ReceiverConflictCallback ignores both outcomes, so STATUS_CONN is the only
				// lasting record of the conflict.
				ConflictDialogs.showConflictDialog(context, new ReceiverConflictCallback(this));
			}else {
				MQTTUtil.STATUS_CONN = -2;
			}
		}

	}

}
