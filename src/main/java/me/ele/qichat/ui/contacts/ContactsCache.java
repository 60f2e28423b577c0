/*
 * Process-wide static slots for one contact list and one department list. Both stay null until
 * some code assigns them, and they have no locking.
 */
package me.ele.qichat.ui.contacts;

import java.util.List;

import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.Department;

public class ContactsCache {
	public static List<Contact> conts = null;
	public static List<Department> depts = null;
}
