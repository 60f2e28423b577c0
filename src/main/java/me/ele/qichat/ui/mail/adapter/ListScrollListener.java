/*
 * Calls refreshVisibleItems only once scrolling comes to rest, so message tasks are queued for
 * rows that settle on screen rather than on every scroll step; onScroll does nothing.
 */
package me.ele.qichat.ui.mail.adapter;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final InboxFragment fragment;

    ListScrollListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.refreshVisibleItems();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
