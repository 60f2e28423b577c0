/*
 * On a swipe-to-refresh gesture, resets the hot-list activity to page 1 and reloads channels as a
 * first-page request rather than a load-more.
 */
package me.ele.qichat.ui.channel;

import android.support.v4.widget.SwipeRefreshLayout;

class ChannelHotListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ChannelHotListActivity activity;

    ChannelHotListRefreshListener(ChannelHotListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 1;
        activity.loadChannels(false);
    }
}
