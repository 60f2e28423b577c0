/*
 * Adapts the HTTP client's callback to IOnSearchListener. A failure is logged and reported as
 * onError. A success passes the raw body on unchanged, whatever the status code.
 */
package me.ele.qichat.ui.search;

import com.support.util.Logger;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.search.IOnSearchListener;

/**
 * 搜索回调
 */
class SearchCallback implements HttpCallback {
    final SearchModel model;
    final IOnSearchListener listener;

    SearchCallback(SearchModel model, IOnSearchListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        listener.onError();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // Logs the full body at info level under a fixed tag before forwarding it.
        Logger.i("XYF_DEBUG", response);
        listener.onSuccess(response);
    }
}
