/*
 * Handles a tap on the result screen's general error view by showing progress and resuming the
 * adapter's load-more footer.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

class ResultErrorRetryListener implements View.OnClickListener {
    final SearchChannelResultActivity activity;

    ResultErrorRetryListener(SearchChannelResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recyclerView.showProgress();
        activity.adapter.resumeMore();
    }
}
