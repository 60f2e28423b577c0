/*
 * Handles the share dialog's option click by sharing the activity's current article; the position
 * and label are not used.
 */
package me.ele.qichat.ui.article;

class ShareOptionListener implements OptionClickListener {
    final ArticleActivity activity;

    ShareOptionListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionClick(int position, String option) {
        activity.shareArticle();
    }
}
