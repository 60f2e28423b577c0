/*
 * Responds only in afterTextChanged, since the other callbacks are empty. The key is trimmed
 * first, so a box holding only spaces passes the unfiltered members straight to onSearchOk instead
 * of going through memberSearcher.
 */
package me.ele.qichat.ui.chat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the group members as the key changes; an empty key shows all members again.
 */
class MemberSearchWatcher implements TextWatcher {
    final AtListActivityNew activity;

    MemberSearchWatcher(AtListActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String key = editable.toString().trim();
        if (key.length() > 0) {
            activity.memberSearcher.search(key);
        } else {
            activity.onSearchOk(activity.members);
        }
    }
}
