/*
 * Opens the contacts screen in "select_a_cont" mode with startActivityForResult. The pick comes
 * back to the share activity under request code 200, which is how the activity tells it apart from
 * the group pick (201).
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.ui.contacts.ContactsActivity;

class ContactPickClickListener implements View.OnClickListener {

    final ShareActivity activity;

    ContactPickClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("Action", "select_a_cont");
        activity.startActivityForResult(intent, 200);
    }
}
