/*
 * Passes each scroll state change of the history list to its adapter so the adapter can base its
 * work on the scroll state.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v7.widget.RecyclerView;

class HistoryScrollListener extends RecyclerView.OnScrollListener {
    final ChatHistoryActivity activity;
    HistoryScrollListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The adapter may not exist yet when scrolling starts, so the call is skipped while it is
        // null.
        if (activity.adapter != null) {
            activity.adapter.setScrollState(newState);
        }
    }
}
