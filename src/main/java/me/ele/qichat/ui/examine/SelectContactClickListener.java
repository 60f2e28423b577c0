/*
 * Opens the contacts screen with the select_a_cont action when clicked, and uses request code 0 so
 * the result comes back to the detail activity.
 */
package me.ele.qichat.ui.examine;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.ui.contacts.ContactsActivity;

class SelectContactClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    SelectContactClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.activity, ContactsActivity.class);
        intent.putExtra("Action", "select_a_cont");
        activity.startActivityForResult(intent, 0);
    }
}
