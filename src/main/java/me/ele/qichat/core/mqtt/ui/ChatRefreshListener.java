/*
 * A swipe-down on the chat list reloads messages through the activity's loadMessages.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class ChatRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ChatActivityNew activity;

    ChatRefreshListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadMessages();
    }
}
