/*
 * On a load-more request, advances the activity's page index and calls searchPoi again with zero
 * coordinates to fetch the following page.
 */
package me.ele.qichat.ui.chat;

import me.ele.qichat.core.widgets.LoadMoreListener;

class PoiLoadMoreListener implements LoadMoreListener {
    final ChoosePoiActivity activity;

    PoiLoadMoreListener(ChoosePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.pageIndex++;
        activity.searchPoi(0.0, 0.0);
    }
}
