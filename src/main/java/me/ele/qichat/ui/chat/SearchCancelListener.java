package me.ele.qichat.ui.chat;

import android.view.View;

/**
 * Clears the member search; the watcher then shows the whole list again.
 */
class SearchCancelListener implements View.OnClickListener {
    final AtListActivityNew activity;

    SearchCancelListener(AtListActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEditText.setText("");
    }
}
