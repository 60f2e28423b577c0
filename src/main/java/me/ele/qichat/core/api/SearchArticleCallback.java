/*
 * Runs an article search once a token arrives. The token is set on the caller's
 * SearchRequestSortBean, the whole bean is serialized with Gson, and the result is posted to the
 * article-search URL.
 */
package me.ele.qichat.core.api;

import com.google.gson.Gson;
import com.support.util.Logger;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.search.model.SearchRequestSortBean;
import me.ele.qichat.core.util.TokenCallback;

final class SearchArticleCallback extends TokenCallback {
	
	final SearchRequestSortBean request;
	final HttpCallback callback;
	
	SearchArticleCallback(SearchRequestSortBean request, HttpCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		// The token is written into the request object that was passed in, so the caller's object
		// is changed too.
		request.setToken(token);
		Gson gson = new Gson();
		String param = gson.toJson(request);
		ApiClient.post(ServerUrls.getSearchArticle(), param, "application/json", callback);
	}

	@Override
	public void onError() {
		// A token failure is logged and reported as a NullPointerException.
		Logger.i("getSearchArticle token 获取失败.");
		callback.onFailure(new NullPointerException("token error"));
	}

}
