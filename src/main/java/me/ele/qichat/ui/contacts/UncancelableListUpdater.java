/*
 * Runs on the UI thread after GroupMembersLoader finishes. It sets the loaded contacts as the
 * activity's uncancelable list and redraws the tree.
 */
package me.ele.qichat.ui.contacts;

import java.util.List;

import me.ele.qichat.app.bean.Contact;

class UncancelableListUpdater implements Runnable {
	final GroupMembersLoader loader;

	final List<Contact> contacts;

	UncancelableListUpdater(GroupMembersLoader loader, List<Contact> contacts) {
		this.loader = loader;
		this.contacts = contacts;
	}

	@Override
	public void run() {
		// The activity field is set first so that an adapter rebuilt later in onContactUpdate
		// reuses the loaded list.
		loader.contactsActivity.uncancelableContacts = contacts;
		loader.contactsActivity.contactAdapter.setUncancelableCont(loader.contactsActivity.uncancelableContacts);
		loader.contactsActivity.contactAdapter.notifyDataSetChanged();
	}
}
