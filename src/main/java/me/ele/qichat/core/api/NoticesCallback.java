/*
 * Loads one page of notices once a token arrives, posting the token, pageno and pagesize to the
 * notices URL. A token failure reaches the callback as a NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class NoticesCallback extends TokenCallback {
	
	final int pageNo;
	final int pageSize;
	final HttpCallback callback;
	
	NoticesCallback(int pageNo, int pageSize, HttpCallback callback) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(String token) {
		// Declared outside the try block so that the post after it can use the object.
		JSONObject param = null;
		try {
			param = new JSONObject();
			param.put("token", token);
			param.put("pageno", pageNo);
			param.put("pagesize", pageSize);
		} catch (JSONException e) {
			// A JSON error is printed and reported to the callback through onFailure.
			e.printStackTrace();
			callback.onFailure(e);
		}
		ApiClient.post(ServerUrls.getNotices(), param.toString(), "application/json", callback);
	}

	@Override
	public void onError() {
		callback.onFailure(new NullPointerException("token is null"));
	}

}
