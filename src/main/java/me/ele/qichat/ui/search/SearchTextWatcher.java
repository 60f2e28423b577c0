package me.ele.qichat.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clearing the search box hides the channels and articles found for the previous key.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchChannelAndArticleActivity activity;

    SearchTextWatcher(SearchChannelAndArticleActivity activity) {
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
            activity.resetViews();
        }
    }
}
