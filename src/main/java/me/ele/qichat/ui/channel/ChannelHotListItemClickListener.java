/*
 * Opens the channel info screen for a tapped hot-list row, passing the activity's adapter item at
 * that position and that item's own id.
 */
package me.ele.qichat.ui.channel;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

class ChannelHotListItemClickListener implements RecyclerArrayAdapter.OnItemClickListener {
    final ChannelHotListActivity activity;

    ChannelHotListItemClickListener(ChannelHotListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        ChannelInfoActivity.startChannelInfoActivity(activity, activity.adapter.getItem(position), activity.adapter.getItem(position).getId());

    }
}
