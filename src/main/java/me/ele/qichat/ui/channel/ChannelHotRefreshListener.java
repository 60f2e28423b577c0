/*
 * Restarts the hot list: it shows the recycler's progress view, resets paging to the first page
 * and loads with false, the opposite flag to load-more.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

class ChannelHotRefreshListener implements View.OnClickListener {

    final ChannelHotListActivity activity;

    ChannelHotRefreshListener(ChannelHotListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recyclerView.showProgress();
        activity.page = 1;
        activity.loadChannels(false);
    }
}
