/*
 * Updates contact data in cont.db under the employee_binary name by handing received data to a
 * ContactUpdateThread on the inherited executor, along with the full path to cont.db. After a
 * successful update it loads the current user's contact through ContactRepository and clears
 * fullUpdate.
 */
package me.ele.qichat.core.sync;

import com.support.util.Logger;

import me.ele.qichat.app.AppConstants;

public class ContactBinaryDbManager extends DbUpdater {
  private static final ContactBinaryDbManager INSTANCE = new ContactBinaryDbManager();
  private String dbPath3;

  private ContactBinaryDbManager() {
    super("cont.db", "employee_binary", "联系人");
    this.dbPath3 = dbPath + "/cont.db";
  }

  public static ContactBinaryDbManager getInstance() {
    return INSTANCE;
  }

  private void setCurrentUserInfo() {
    Logger.i("更新联系人数据库完毕后，设置当前用户信息！");
    ContactRepository.getInstance().getContactByUserid(AppConstants.getUserId(), new UserInfoCallback(this));
  }

  @Override
  protected void onUpdateSucceed() {
    super.onUpdateSucceed();
    this.setCurrentUserInfo();
    this.fullUpdate = false;
  }

  @Override
  protected String getSpKey() {
    // ContactDbManager uses this same key.
    return "contacts_table_updatetime";
  }

  @Override
  protected void onDataReceived(String data) {
    this.executor.execute(new ContactUpdateThread(data, this.handler, this.dbPath3));
  }
}
