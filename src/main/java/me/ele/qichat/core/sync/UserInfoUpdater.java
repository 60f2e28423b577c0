/*
 * After ContactDbManager finishes updating, the contact found for the current user id is stored
 * with AppConstants.setUserInfo.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Contact;

class UserInfoUpdater implements GetContactCallback {
  final ContactDbManager owner;

  UserInfoUpdater(ContactDbManager owner) {
    this.owner = owner;
  }

  @Override
  public void onGetCont(Contact contact) {
    AppConstants.setUserInfo(contact);
  }
}
