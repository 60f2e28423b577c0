/*
 * Routes every option click from the article menu to the activity's share action; the clicked
 * position and option text are not used.
 */
package me.ele.qichat.ui.browser;

import me.ele.qichat.ui.article.OptionClickListener;

class ArticleOptionHandler implements OptionClickListener{

    final WebBrowserActivity activity;

    ArticleOptionHandler(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionClick(int position, String option) {
        activity.shareArticle();
    }
}
