/*
 * Handles the rider manager-mode check for a single selected contact. The confirm button is
 * enabled again first. A restricted result shows a notice and keeps the picker open. Otherwise a
 * one-to-one chat (type 0) opens with the first selected contact and the picker finishes.
 */
package me.ele.qichat.ui.contacts;

import android.content.Intent;

import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.sync.ManagerModeListener;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class ManagerModeChatCallback implements ManagerModeListener {
	final ContactsActivity contactsActivity;

	ManagerModeChatCallback(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public void onGetManagerMode(boolean restricted) {
		contactsActivity.confirmButton.setEnabled(true);
		if (restricted) {
			MeetingMessageDialog dialog = new MeetingMessageDialog(contactsActivity, "提示", "所选对象有你不能发送消息的对象", false);
			dialog.show();
		} else {
			Intent intent = new Intent();
			intent.setClass(contactsActivity.activity,ChatActivityNew.class);
			ChatActivityNew.startActivity(contactsActivity,
					contactsActivity.selectedContacts.get(0).getId(), contactsActivity.selectedContacts.get(0).getPsnname(), 0);
			contactsActivity.finish();
		}
	}
}
