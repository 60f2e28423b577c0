/*
 * Handles a tap on the result list's error footer by resuming the adapter's paused load-more
 * footer.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

class ResultFooterRetryListener implements View.OnClickListener {
    final SearchChannelResultActivity activity;

    ResultFooterRetryListener(SearchChannelResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.resumeMore();
    }
}
