/*
 * Opens ContactsActivity with the Action extra set to select_a_cont and request code 200, so the
 * contact picked there comes back to ChooseChatActivity as an activity result.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.ui.contacts.ContactsActivity;

class SelectContactClickListener implements View.OnClickListener {
    final ChooseChatActivity activity;

    SelectContactClickListener(ChooseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("Action", "select_a_cont");
        activity.startActivityForResult(intent, 200);
    }
}
