/*
 * Runs on the background thread that ContactsActivity.loadGroupMembers starts. It fetches the
 * group's members, looks up each memberid in ContactRepository and keeps only the ids it finds.
 * The list then goes to the UI thread through UncancelableListUpdater.
 */
package me.ele.qichat.ui.contacts;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.event.group.GroupResult;
import me.ele.qichat.core.sync.ContactRepository;

class GroupMembersLoader implements Runnable {
	final ContactsActivity contactsActivity;
	final String groupId;

	GroupMembersLoader(ContactsActivity contactsActivity, String groupId) {
		this.contactsActivity = contactsActivity;
		this.groupId = groupId;
	}

	@Override
	public void run() {
		GroupResult result = RoomManager.getGroupMembers(groupId, 0);
		// With no result or no member list it returns without posting, and the activity keeps its
		// current uncancelable list.
		if (result == null || result.getGroupMembers() == null) {
			return;
		}
		List<ChatGroupMember> chatGroupMembers = result.getGroupMembers();
		List<Contact> contacts = new ArrayList<Contact>();
		for (ChatGroupMember member : chatGroupMembers) {
			Contact cont = ContactRepository
					.getInstance().getContactByUserid(
							member.memberid);
			if (cont != null) {
				contacts.add(cont);
			}
		}
		// The adapter and activity fields are changed only on the UI thread.
		contactsActivity.runOnUiThread(new UncancelableListUpdater(this, contacts));
	}
}
