/*
 * Runs ContactSearchActivity.onClickSearch when the keyboard's search action is pressed. It always
 * returns false, so the editor still applies its default handling for every action id.
 */
package me.ele.qichat.ui.contacts;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {

    final ContactSearchActivity activity;

    SearchEditorListener(ContactSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
            activity.onClickSearch();
        return false;
    }
}
