/*
 * Builds an article detail URL once TokenManager hands over a token, then opens it in
 * WebBrowserActivity through the owning handler's activity. ChatItemClickHandler2.onContentClick
 * creates one instance per click, so each instance carries a single article id.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.ui.browser.WebBrowserActivity;

class ArticleTokenCallback2 extends TokenCallback {

    final ChatItemClickHandler2 clickHandler;
    final String articleId;

    ArticleTokenCallback2(ChatItemClickHandler2 clickHandler, String articleId) {
        this.clickHandler = clickHandler;
        this.articleId = articleId;
    }

    @Override
    public void onSuccess(String token) {
        // The token and the article id go into the query string, in that order.
        String url = ServerUrls.GET_ARTICLE_DETAIL() + "?token=" + token
                + "&id=" + articleId;
        Intent intent = new Intent(clickHandler.activity,
                WebBrowserActivity.class);
        intent.putExtra("extra_url", url);
        clickHandler.activity.startActivity(intent);
    }

    @Override
    public void onError() {

    }
}
