/*
 * Retry handler that shows the list's progress view again and resumes loading through the adapter,
 * the same steps as the resume handler.
 */
package me.ele.qichat.ui.article;

import android.view.View;

class ProgressRetryClickListener implements View.OnClickListener {

  final SearchArticleResultActivity activity;

  ProgressRetryClickListener(SearchArticleResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.recyclerView.showProgress();
    activity.adapter.resumeMore();
  }
}
