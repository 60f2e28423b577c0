/*
 * Connects a swipe-to-refresh gesture on the history screen to loading more messages, leaving all
 * work to the activity.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class HistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ChatHistoryActivity activity;
    HistoryRefreshListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadMessages();
    }
}
