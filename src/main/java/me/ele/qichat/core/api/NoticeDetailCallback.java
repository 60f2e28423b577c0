/*
 * Fetches the detail of one notice once a token arrives, posting the token and noticeid to the
 * notice-detail URL.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class NoticeDetailCallback extends TokenCallback {
	
	final String noticeId;
	final HttpCallback callback;
	
	NoticeDetailCallback(String noticeId, HttpCallback callback) {
		this.noticeId = noticeId;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		try {
			JSONObject params = new JSONObject();
			params.put("token", token);
			params.put("noticeid", noticeId);
			
			// The content type here names utf-8 explicitly.
			ApiClient.post(ServerUrls.getNoticeDetail(), params.toString(), 
					"application/json;charset=utf-8", callback);
		} catch (Exception e) {
			// An error while building or posting is printed and passed to the callback's
			// onFailure.
			e.printStackTrace();
			callback.onFailure(e);
		}
	}

	@Override
	public void onError() {
		callback.onFailure(new NullPointerException("token is null"));
	}

}
