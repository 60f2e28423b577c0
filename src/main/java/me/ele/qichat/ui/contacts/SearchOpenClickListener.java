/*
 * Opens ContactSearchActivity for a result under REQUEST_SELECT_CONT. The extra_is_select_cont
 * flag is set when selectedContacts is non-null or the activity's action is "select_a_cont".
 * Otherwise the search opens without that flag.
 */
package me.ele.qichat.ui.contacts;

import android.content.Intent;
import android.view.View;

class SearchOpenClickListener implements View.OnClickListener {

    final ContactsActivity activity;

    SearchOpenClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactSearchActivity.class);
        if (activity.selectedContacts != null
            || activity.action != null && "select_a_cont".equals(activity.action))
            intent.putExtra("extra_is_select_cont", true);
        activity.startActivityForResult(intent, ContactsActivity.REQUEST_SELECT_CONT);
    }
}
