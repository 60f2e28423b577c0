/*
 * Loads a page of meetings once a token arrives. The mine flag picks which meetings URL ServerUrls
 * returns, and the page number and token are posted there.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class MeetingsCallback extends TokenCallback {
	
	final int page;
	final boolean mine;
	final HttpCallback callback;
	
	MeetingsCallback(int page, boolean mine, HttpCallback callback) {
		this.page = page;
		this.mine = mine;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		JSONObject param = new JSONObject();
		try {
			// The page counts from zero here but is sent counting from one, so page 0 goes out as
			// page 1.
			param.put("page", page + 1);
			param.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient.post(ServerUrls.getMeetings(mine), param.toString(),
				"application/json", callback);
	}

	@Override
	public void onError() {
		callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
	}

}
