/*
 * Loads the next page of search results whenever the list is scrolled with its last item visible,
 * as long as there are results and paging has not ended.
 */
package me.ele.qichat.ui.mail;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {

  final SearchActivity activity;

  SearchScrollListener(SearchActivity activity) {
    this.activity = activity;
  }

  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // getCount() - 1 is the last adapter position; with 10 rows, for example, the condition holds
    // once row 9 is visible.
    if (activity.results != null
        && view.getLastVisiblePosition() == view.getCount() - 1
        && activity.page != -1) {
      activity.loadMore();
    }
  }
}
