/*
 * Receives the manager-mode answer requested by ChatClickListener and completes that click. With
 * manager mode on, a MeetingMessageDialog says the user cannot message this employee for now, and
 * no chat opens. Otherwise the chat opens through ChatActivityNew.startActivity with the contact's
 * id and name, as on the non-white-list path.
 */
package me.ele.qichat.ui.contacts;

import android.content.Intent;

import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.sync.ManagerModeListener;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

final class ManagerModeCallback implements ManagerModeListener {

    final ChatClickListener owner;

    ManagerModeCallback(ChatClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onGetManagerMode(boolean managerMode) {
        if (managerMode)
            new MeetingMessageDialog(owner.activity, "提示", "你暂时不能向该员工发送消息", false).show();
        else {
            Intent intent = new Intent();
            intent.setClass(owner.activity.activity, ChatActivityNew.class);
            ChatActivityNew.startActivity(owner.activity,
                owner.activity.contact.getId(), owner.activity.contact.getPsnname(), 0);
        }
    }
}
