/*
 * Handles the result of a mail account connection attempt for SetActivity. It first closes the
 * wait dialog. On success it marks the account list as changed and finishes the screen. On failure
 * it shows a login-failure alert with the returned message. Nothing runs once the activity is
 * already finishing.
 */
package me.ele.qichat.ui.mail;

import java.util.List;

import com.support.widget.AlertDialogBuilder;

import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.bean.dao.EmailDao;
import me.ele.qichat.core.mail.ConnectCallback;
import me.ele.qichat.core.util.ConfigStore;

class AccountConnectCallback implements ConnectCallback {

  final SetActivity activity;

  AccountConnectCallback(SetActivity activity) {
    this.activity = activity;
  }

  @Override public void onConnect(boolean isSuccess, String message) {
    // The check keeps the callback from touching dialogs or opening an alert on a screen that is
    // being torn down.
    if (!activity.isFinishing()) {
      activity.closeWaitDialog();
      if (isSuccess) {
        List<MailAccount> accounts = ConfigStore.getMailAccounts(activity.activity);
        if (accounts.size() > 0) {
          MailAccount account = accounts.get(0);
          EmailDao emailDao = new EmailDao(activity.activity, account);
        }
        activity.accountsChanged = true;
        activity.finish();
      } else {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity.activity);
        builder.setTitle("登录失败").setMessage(message).setPositiveButton("确定",
            new DismissDialogListener(AccountConnectCallback.this)).create().show();
      }
    }
  }
}
