/*
 * Updates employee rows in cont.db. Received data and the SQLCipher database from ContactDatabase
 * go to an EmployeeUpdateThread on the inherited executor, together with the current fullUpdate
 * flag. On success the current user's contact is read back and stored through UserInfoUpdater, and
 * fullUpdate is reset to false.
 */
package me.ele.qichat.core.sync;

import com.support.util.Logger;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.db.ContactDatabase;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactDbManager extends DbUpdater {
  private static final ContactDbManager INSTANCE = new ContactDbManager();

  private ContactDbManager() {
    super("cont.db", "employee", "联系人");
  }

  public static ContactDbManager getInstance() {
    return INSTANCE;
  }

  private void setCurrentUserInfo() {
    Logger.i("更新联系人数据库完毕后，设置当前用户信息！");
    ContactRepository.getInstance().getContactByUserid(AppConstants.getUserId(), new UserInfoUpdater(this));
  }

  @Override
  protected void onUpdateSucceed() {
    super.onUpdateSucceed();
    this.setCurrentUserInfo();
    this.fullUpdate = false;
  }

  @Override
  protected void requestData(String data) {
    // Requests reach DbUpdater only while fullUpdate is false; onUpdateSucceed clears the flag.
    if (!this.fullUpdate) {
      super.requestData(data);
    }

  }

  @Override
  protected String getSpKey() {
      return "contacts_table_updatetime";
  }

  @Override
  protected void onDataReceived(String data) {
    Logger.i("联系人请求成功！");
    SQLiteDatabase db = ContactDatabase.getInstance().open();
    this.executor.execute(new EmployeeUpdateThread(data, db, this.handler, this.fullUpdate));
  }
}
