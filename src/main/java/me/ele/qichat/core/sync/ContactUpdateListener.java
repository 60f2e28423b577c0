/*
 * Receives a contact together with a flag saying whether it was updated.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.app.bean.Contact;

public interface ContactUpdateListener {
  void onContactUpdate(Contact contact, boolean updated);
}
