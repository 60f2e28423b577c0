/*
 * Sets the user's senior manager mode once a token arrives. It posts the token and the mode flag
 * to the update URL, then logs the URL and the parameters without the token.
 */
package me.ele.qichat.core.api;

import com.support.util.Logger;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ManagerModeUpdateCallback extends TokenCallback {
	
	final boolean seniorManagerMode;
	final HttpCallback callback;
	
	ManagerModeUpdateCallback(boolean seniorManagerMode, HttpCallback callback) {
		this.seniorManagerMode = seniorManagerMode;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		try {
			JSONObject params = new JSONObject();
			params.put("token", token);
			// The boolean is sent as a number: true becomes 1 and false becomes 0.
			params.put("seniorManagerMode", seniorManagerMode ? 1 : 0);
			ApiClient.post(ServerUrls.UPDATE_MANAGER_MODE(), params.toString(), 
					"application/json", callback);
			
			Logger.v("msg", "url=" + ServerUrls.UPDATE_MANAGER_MODE());
			// log a copy without the token
			JSONObject logParams = new JSONObject(params.toString());
			// The token is removed only from this re-parsed copy, so the body already posted still
			// carries it.
			logParams.remove("token");
			Logger.v("msg", "params=" + logParams);
			
		} catch (JSONException e) {
			// A JSON error is printed and also passed to the callback's onFailure.
			e.printStackTrace();
			callback.onFailure(e);
		}
	}

	/**
	 * A token failure reaches the callback as a NullPointerException.
	 */
	@Override
	public void onError() {
		callback.onFailure(new NullPointerException("token error"));
	}

}
