/*
 * Fetches one article's content once a token is available. onSuccess posts the token and the
 * article id as JSON to the article-content URL, and onError reports the token failure to the
 * HttpCallback as a NullPointerException.
 */
package me.ele.qichat.core.api;

import com.support.util.Logger;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class ArticleContentCallback extends TokenCallback {
	
	final String articleId;
	final HttpCallback callback;
	
	ArticleContentCallback(String articleId, HttpCallback callback) {
		this.articleId = articleId;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		try {
			JSONObject params = new JSONObject();
			params.put("token", token);
			params.put("id", articleId);
			ApiClient.post(ServerUrls.GET_ARTICLE_CONTENT(), params.toString(), 
					"application/json", callback);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e);
		}
	}

	@Override
	public void onError() {
		Logger.i("getArticleContent token failed");
		callback.onFailure(new NullPointerException("token error"));
	}

}
