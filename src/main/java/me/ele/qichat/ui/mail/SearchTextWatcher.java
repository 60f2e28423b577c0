/*
 * Runs a new search each time the search box text changes. It resets paging, cancels any search
 * still in progress, and then either clears the results for a blank keyword or starts an
 * asynchronous DAO search. SearchResultListener installs that search's results into the activity.
 */
package me.ele.qichat.ui.mail;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.support.util.CommonUtils;

class SearchTextWatcher implements TextWatcher {

  final SearchActivity activity;

  SearchTextWatcher(SearchActivity activity) {
    this.activity = activity;
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Page is reset to 0 here and pre-incremented in the search call, so each new keyword requests
    // page 1.
    activity.page = 0;
    CharSequence keyword = s.toString().trim();
    // 修改搜索文本内容以后，搜索结果
    if (TextUtils.isEmpty(keyword)) {
      if (activity.searchTask != null) {
        activity.searchTask.cancel(false);
      }
      // A null list makes the adapter report zero rows and stops the scroll listener from loading
      // more.
      activity.results = null;
      activity.adapter.notifyDataSetChanged();
    } else {
      /**
       * 当执行查询任务不为空时，取消之前的查询任务
       */
      if (activity.searchTask != null) {
        activity.searchTask.cancel(false);
      }
      String newKeyword =
          CommonUtils.decodeSpecialCharsWhenLikeUseBackslash(keyword.toString());
      activity.searchTask =
          activity.emailDao.asyncSearch(newKeyword, activity.searchType, ++activity.page,
              new SearchResultListener(this));
    }
  }

  @Override public void afterTextChanged(Editable s) {

  }
}
