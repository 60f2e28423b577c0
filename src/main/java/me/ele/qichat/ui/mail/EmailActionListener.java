/*
 * Applies the choice from a per-email action dialog on the search screen: item 0 toggles read
 * state and item 1 toggles the flag. Each case flips the value on the Email, saves it through the
 * local DAO, sends the new value to the mail manager for the current search type, and then redraws
 * the list.
 */
package me.ele.qichat.ui.mail;

import android.content.DialogInterface;

import me.ele.qichat.app.bean.Email;

class EmailActionListener implements DialogInterface.OnClickListener {

  final SearchActivity activity;
  final Email email;

  EmailActionListener(SearchActivity activity, Email email) {
    this.activity = activity;
    this.email = email;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // Any other index matches no case and changes nothing.
    switch (which) {
      // 已读/未读
      case 0: {
        email.setRead(!email.isRead());
        activity.emailDao.update(email);
        activity.mailManager.setRead(email.getUID(), email.isRead(), activity.searchType);
        activity.adapter.notifyDataSetChanged();
        break;
      }
      // 关注/取消关注
      case 1: {
        email.setFlag(!email.isFlag());
        activity.emailDao.update(email);
        activity.mailManager.setFlag(email.getUID(), email.isFlag(), activity.searchType);
        activity.adapter.notifyDataSetChanged();
        break;
      }
    }
  }
}
