/*
 * Once a token arrives, builds the article detail URL from it and the id of the article at the
 * stored adapter position, then opens that URL in WebBrowserActivity under the "extra_url" extra.
 */
package me.ele.qichat.ui.search;

import android.content.Intent;

import com.support.util.Logger;

import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.ui.browser.WebBrowserActivity;

class ArticleOpenCallback extends TokenCallback {
    final SearchChannelAndArticleActivity activity;
    /**
     * Index into the activity's articleAdapter; the item there is cast to ArticleBean when the
     * token arrives.
     */
    final int position;


    ArticleOpenCallback(SearchChannelAndArticleActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(String token) {
        String uri = ServerUrls.GET_ARTICLE_DETAIL() + "?token=" + token
                + "&id=" + ((ArticleBean) activity.articleAdapter.getItem(position)).getId();
        Logger.v("msg", "article=" + uri);
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("extra_url", uri);
        activity.startActivity(intent);
    }
}
