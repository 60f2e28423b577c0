/*
 * Advances to the next page before asking the hot list activity to load, passing true; a refresh
 * instead resets page to 1 and passes false.
 */
package me.ele.qichat.ui.channel;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

class ChannelHotLoadMoreListener implements RecyclerArrayAdapter.OnLoadMoreListener {

    final ChannelHotListActivity activity;

    ChannelHotLoadMoreListener(ChannelHotListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.page++;
        activity.loadChannels(true);
    }
}
