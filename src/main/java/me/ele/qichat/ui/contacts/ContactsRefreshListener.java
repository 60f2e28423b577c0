/*
 * Click listener that forwards to ContactsActivity.showUpdateRecordDialog and does nothing else.
 */
package me.ele.qichat.ui.contacts;

import android.view.View;

class ContactsRefreshListener implements View.OnClickListener {

    final ContactsActivity activity;

    ContactsRefreshListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
       activity.showUpdateRecordDialog();
    }
}
