/*
 * Receives the first page of results for a new keyword and replaces the activity's list with it,
 * so earlier results are dropped.
 */
package me.ele.qichat.ui.mail;

import java.util.List;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.dao.OnPullBeansListener;

class SearchResultListener implements OnPullBeansListener<Email> {

  final SearchTextWatcher owner;

  SearchResultListener(SearchTextWatcher owner) {
    this.owner = owner;
  }

  @Override public void onPullBeans(List<Email> results) {
    owner.activity.results = results;
    // Fewer than 10 results set page to -1, which SearchScrollListener reads as the end of the
    // results.
    if (results.size() < 10) {
      owner.activity.page = -1;
    }
    owner.activity.adapter.notifyDataSetChanged();
  }
}
