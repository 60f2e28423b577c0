/*
 * Click handler that closes the ShowPicActivitiy it was built with by calling finish.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ShowPicActivitiy activity;

    FinishClickListener(final ShowPicActivitiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
