/*
 * Requests an article list once a token arrives. The token is set on the caller's
 * SearchRequestBean, the bean is serialized with Gson, and the result is posted to the
 * article-list URL.
 */
package me.ele.qichat.core.api;

import com.google.gson.Gson;
import com.support.util.Logger;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.search.model.SearchRequestBean;
import me.ele.qichat.core.util.TokenCallback;

final class SearchArticleListCallback extends TokenCallback {
	
	final SearchRequestBean request;
	final HttpCallback callback;
	
	SearchArticleListCallback(SearchRequestBean request,
			HttpCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		// Setting the token changes the caller's own request object, which is then serialized in
		// full.
		request.setToken(token);
		Gson gson = new Gson();
		String param = gson.toJson(request);
		ApiClient.post(ServerUrls.getarticlelist(), param, 
				"application/json", callback);
	}

	@Override
	public void onError() {
		// A token failure is logged and reported to the callback as a NullPointerException.
		Logger.i("getSearchKeyList token 获取失败.");
		callback.onFailure(new NullPointerException("token error"));
	}

}
