/*
 * Passes the HTTP outcome of an article search to the search listener. A failure logs the
 * exception and calls onError, and a success passes the raw response string through whatever the
 * status code.
 */
package me.ele.qichat.ui.article;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.search.IOnSearchListener;

class ArticleSearchCallback implements HttpCallback {
    final ArticleSearchModel model;
    final IOnSearchListener listener;

    ArticleSearchCallback(ArticleSearchModel model, IOnSearchListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        listener.onError();
    }

    @Override
    public void onSuccess(int httpCode, String response) {
        listener.onSuccess(response);
    }
}
