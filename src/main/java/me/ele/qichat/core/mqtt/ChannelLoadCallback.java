/*
 * Channel-database callback for a message that announces a channel. On success it posts a
 * FocusStatusEvent with the message's chat id and status 1 on the default EventBus. A failure
 * produces no event and no other action.
 */
package me.ele.qichat.core.mqtt;

import com.eldaza.mqttsdk.MyMQTTMessage;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.db.ChannelCallback;
import me.ele.qichat.core.mqtt.event.FocusStatusEvent;

import de.greenrobot.event.EventBus;

class ChannelLoadCallback implements ChannelCallback
{
	final MQTTActionReceiver receiver;
	final MyMQTTMessage message;
	
	ChannelLoadCallback(MQTTActionReceiver receiver, MyMQTTMessage message)
	{
		this.receiver = receiver;
		this.message = message;
	}
	
	@Override
	public void onFailure(Exception exception)
	{
		
	}

	@Override
	public void onSuccess(ChannelBean bean)
	{
		EventBus.getDefault().post(new FocusStatusEvent(message.getChatId(), 1));
	}
}
