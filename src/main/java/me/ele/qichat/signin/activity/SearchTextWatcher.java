/*
 * Calls back into the record activity to refilter the sub-user list after each edit of the search
 * text.
 */
package me.ele.qichat.signin.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the sub-user list in the drawer as the search text changes.
 */
class SearchTextWatcher implements TextWatcher {

    final SignInRecordActivity activity;

    SearchTextWatcher(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, deletions included, so clearing the text also triggers a
        // refilter.
        activity.filterContacts();
    }
}
