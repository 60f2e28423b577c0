/*
 * Starts a channel search when the keyboard's search action fires; other editor actions return
 * false, so the system handles them as usual.
 */
package me.ele.qichat.ui.channel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ChannelSearchActivity activity;

    SearchEditorActionListener(ChannelSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            handled = true;
            // search() itself rejects empty input with a toast.
            activity.search();
        }
        return handled;
    }
}
