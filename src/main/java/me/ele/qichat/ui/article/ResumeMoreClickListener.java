/*
 * Resumes loading more items through the activity's adapter, without switching the list to its
 * progress view first.
 */
package me.ele.qichat.ui.article;

import android.view.View;

class ResumeMoreClickListener implements View.OnClickListener {

  final SearchArticleResultActivity activity;

  ResumeMoreClickListener(SearchArticleResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.adapter.resumeMore();
  }
}
