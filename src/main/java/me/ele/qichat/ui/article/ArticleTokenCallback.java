/*
 * Once a token is available, builds the article detail URL from the server address, the token and
 * the activity's article id, then loads it into the activity's web view.
 */
package me.ele.qichat.ui.article;

import com.support.util.Logger;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

class ArticleTokenCallback extends TokenCallback {
    final ArticleActivity activity;

    ArticleTokenCallback(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(String token) {
        String articleUrl = ServerUrls.GET_ARTICLE_DETAIL() + "?token=" + token + "&id=" + activity.articleId;
        Logger.v("msg", "article=" + articleUrl);
        activity.webView.loadUrl(articleUrl);
    }
}
