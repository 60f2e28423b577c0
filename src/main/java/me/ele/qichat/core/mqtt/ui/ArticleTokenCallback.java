/*
 * Builds the article detail address once TokenManager supplies a token, adding the token and
 * article id as query values, and opens it in WebBrowserActivity from the owner's activity.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.ui.browser.WebBrowserActivity;

class ArticleTokenCallback extends TokenCallback {

    final ChatItemClickHandler owner;
    final String articleId;

    ArticleTokenCallback(ChatItemClickHandler owner, String articleId) {
        this.owner = owner;
        this.articleId = articleId;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(String token) {
        String url = ServerUrls.GET_ARTICLE_DETAIL() + "?token=" + token + "&id=" + articleId;
        Intent intent = new Intent(owner.activity, WebBrowserActivity.class);
        intent.putExtra("extra_url", url);
        owner.activity.startActivity(intent);
    }
}
