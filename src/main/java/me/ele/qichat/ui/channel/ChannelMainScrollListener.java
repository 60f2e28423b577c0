/*
 * Records the first visible list position in currentSection on every scroll. The value is a row
 * position, header rows included, not an index into sections.
 */
package me.ele.qichat.ui.channel;

import android.widget.AbsListView;

class ChannelMainScrollListener implements AbsListView.OnScrollListener {

    final ChannelMainListActivity activity;

    ChannelMainScrollListener(ChannelMainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.currentSection = firstVisibleItem;
    }
}
