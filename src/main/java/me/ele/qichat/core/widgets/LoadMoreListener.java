package me.ele.qichat.core.widgets;

/**
 * The name most screens implement for MyListView's next-page request.
 */
public interface LoadMoreListener extends OnLoadMoreListener {
}
