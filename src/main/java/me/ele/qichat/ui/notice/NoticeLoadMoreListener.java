/*
 * Raises the page number before loading, so each load-more asks for the page after the last one
 * requested; onRefresh resets it to 1.
 */
package me.ele.qichat.ui.notice;

import me.ele.qichat.core.widgets.LoadMoreListener;

class NoticeLoadMoreListener implements LoadMoreListener {
    final NoticeListActivity activity;

    NoticeLoadMoreListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.page += 1;
        activity.loadPage();
    }
}
