/*
 * Forwards each RecyclerView scroll state change to the chat adapter, and skips the call while the
 * activity has no adapter.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v7.widget.RecyclerView;

class ChatScrollStateListener extends RecyclerView.OnScrollListener {

    final ChatActivityNew activity;

    ChatScrollStateListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (activity.adapter != null) {
            activity.adapter.setScrollState(newState);
        }
    }
}
