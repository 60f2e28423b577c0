/*
 * Forwards any click on the view it is attached to into the contacts activity's confirm step.
 */
package me.ele.qichat.ui.contacts;

import android.view.View;

class ContactsClickListener implements View.OnClickListener {

    final ContactsActivity activity;

    ContactsClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.confirm();
    }
}
