/*
 * Runs the activity's search when the keyboard's search action fires and reports it handled.
 */
package me.ele.qichat.ui.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchChannelAndArticleActivity activity;

    SearchEditorActionListener(SearchChannelAndArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.doSearch();
            handled = true;
        }
        // Any other action returns false so the text view's default handling still runs.
        return handled;
    }
}
