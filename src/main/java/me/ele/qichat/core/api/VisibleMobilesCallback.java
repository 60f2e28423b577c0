/*
 * Fetches the visible mobile numbers once a token arrives, posting only the token as JSON to the
 * visible-mobiles URL.
 */
package me.ele.qichat.core.api;

import com.support.util.Logger;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class VisibleMobilesCallback extends TokenCallback {

	final HttpCallback callback;
	
	VisibleMobilesCallback(HttpCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		try {
			JSONObject param = new JSONObject();
			param.put("token", token);
			String url = ServerUrls.getVisibleMobilesUrl();
			ApiClient.post(url, param.toString(), "application/json", callback);
		} catch (Exception e) {
			// An error here is only logged and is not passed to the callback. onError, by
			// contrast, reports the token failure through onFailure.
			Logger.e("获得可见的手机号失败！");
			e.printStackTrace();
		}
	}

	@Override
	public void onError() {
		Logger.i("Token 获取失败！无法获得可见的手机号！");
		callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
	}

}
