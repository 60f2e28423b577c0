/*
 * Reacts only when an edit is finished and ignores the before and during callbacks. An empty box
 * makes the activity drop its data and show its recycler again, so the list does not keep the old
 * results.
 */
package me.ele.qichat.ui.channel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clearing the search box also clears the results of the previous keyword.
 */
class ChannelSearchTextWatcher implements TextWatcher {
    final ChannelSearchActivity activity;

    ChannelSearchTextWatcher(ChannelSearchActivity activity) {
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
        if (s == null || s.length() == 0) {
            activity.clearData();
            activity.showRecycler();
        }
    }
}
