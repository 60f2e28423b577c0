/*
 * Receives a contact list; CallbackHandler delivers it for message code 1.
 */
package me.ele.qichat.core.sync;

import java.util.List;

import me.ele.qichat.app.bean.Contact;

public interface GetContactsCallback {
  void onGetConts(List<Contact> contacts);
}
