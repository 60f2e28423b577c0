/*
 * Opens WriteMailActivity with the contact's email preset under "emailname", but only when at
 * least one mail account is configured. With no accounts, it shows a toast asking the user to set
 * one up and returns without navigating.
 */
package me.ele.qichat.ui.contacts;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.ui.mail.WriteMailActivity;

class MailClickListener implements View.OnClickListener {

    final ContactInfoActivity activity;

    MailClickListener(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ConfigStore.getMailAccounts(activity.activity).size() == 0) {
            activity.tos("请先设置邮箱帐号");
            return;
        }
        Intent intent = new Intent(activity.activity, WriteMailActivity.class);
        intent.putExtra("emailname", activity.contact.getEmail());
        activity.startActivity(intent);
    }
}
