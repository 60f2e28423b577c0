/*
 * Receives the next page of search results, appends it to the activity's list, redraws the list
 * and then clears the loading flag.
 */
package me.ele.qichat.ui.mail;

import android.os.Handler;

import java.util.List;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.dao.OnPullBeansListener;

class SearchLoadMoreListener implements OnPullBeansListener<Email> {

  final SearchActivity activity;

  SearchLoadMoreListener(SearchActivity activity) {
    this.activity = activity;
  }

  @Override public void onPullBeans(List<Email> list) {
    for (int i = 0; i < list.size(); i++) {
      activity.results.add(list.get(i));
    }
    // A page with fewer than 10 items marks the end, so 7 results, for example, set page to -1 and
    // stop further loadMore calls from the scroll listener.
    if (list.size() < 10) {
      activity.page = -1;
    }
    activity.adapter.notifyDataSetChanged();
    // clear the loading flag after the list update has been handled
    new Handler().post(new ResetLoadingRunnable(this));
  }
}
