package me.ele.qichat.ui.chat;

import android.view.View;

import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.event.ClearMessagesEvent;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class ConfirmClickListener implements View.OnClickListener{
	
	final MeetingMessageDialog dialog;
	final SingleChatGroupActivity activity;
	
	 ConfirmClickListener(final SingleChatGroupActivity activity, final MeetingMessageDialog msgDialog){
		this.activity=activity;
		this.dialog=msgDialog;
	}

	@Override
	public void onClick(View v) {
          // The wait dialog opens before ClearMessagesEvent is enqueued and stays open after the
          // confirmation dialog closes.
          activity.showWaitDialog(true);
           MessageProcessor.getInstance().enqueue(new ClearMessagesEvent(activity.roomCode, 0));
          dialog.dismiss();	
	}
	
}
