/*
 * Receives one contact; CallbackHandler delivers it for message code 3.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.app.bean.Contact;

public interface GetContactCallback {
  void onGetCont(Contact contact);
}
