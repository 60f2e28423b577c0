package me.ele.qichat.ui.chat;

import android.view.View;

import me.ele.qichat.core.mqtt.event.ClearMessagesEvent;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class GroupActionClickListener implements View.OnClickListener {

    final ChatGroupMemberInfoAct activity;
    final MeetingMessageDialog dialog;

    GroupActionClickListener(ChatGroupMemberInfoAct activity, MeetingMessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Shows the wait dialog, which stays up until something else closes it, then queues a ClearMessagesEvent
     * event for this group.
     */
    public void onClick(View v) {
        activity.showWaitDialog(true);
        MessageProcessor.getInstance().enqueue(new ClearMessagesEvent(activity.groupId, 1));
        dialog.dismiss();
    }
}
