package me.ele.qichat.ui.mail;

import android.content.DialogInterface;

import me.ele.qichat.app.bean.MailAccount;

class AccountRemoveListener implements DialogInterface.OnClickListener {

  final SetActivity activity;
  final MailAccount account;

  AccountRemoveListener(SetActivity activity, MailAccount account) {
    this.activity = activity;
    this.account = account;
  }

  /**
   * The dialog is cancelled first, so it is closed before deleteAccount runs.
   */
  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    activity.deleteAccount(account);
  }
}
