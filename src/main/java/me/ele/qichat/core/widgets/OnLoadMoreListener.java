package me.ele.qichat.core.widgets;

/**
 * Asked by MyListView for the next page when its footer is tapped.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
