/*
 * Handles the rider check before creating a group from two or more contacts. A restricted result
 * shows a notice; otherwise createTempGroup runs, which disables the button again until the room
 * request returns.
 */
package me.ele.qichat.ui.contacts;

import me.ele.qichat.core.sync.ManagerModeListener;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class ManagerModeCreateCallback implements ManagerModeListener {
	final ContactsActivity contactsActivity;

	ManagerModeCreateCallback(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public void onGetManagerMode(boolean restricted) {
		contactsActivity.confirmButton.setEnabled(true);
		if(restricted){
			MeetingMessageDialog dialog = new MeetingMessageDialog(contactsActivity, "提示","所选对象有你不能发送消息的对象", false);
			dialog.show();
		}else{
			contactsActivity.createTempGroup();
		}
	}
}
