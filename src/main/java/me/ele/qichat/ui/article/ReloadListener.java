/*
 * Retry handler for the article screen's exception view: it resets that view to its loaded state
 * and reloads the web view's current page.
 */
package me.ele.qichat.ui.article;

import com.support.widget.OnReloadListener;

class ReloadListener implements OnReloadListener {
    final ArticleActivity activity;

    ReloadListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reLoad() {
        activity.exceptionView.loaded();
        activity.webView.reload();
    }
}
