/*
 * Lists meeting rooms for a date once a token arrives, posting the date, a fixed company value and
 * the token to the meeting-room URL.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class MeetingRoomQueryCallback  extends TokenCallback {
	
	final String date;
	final HttpCallback callback;
	
	MeetingRoomQueryCallback(String date, HttpCallback callback) {
		this.date = date;
		this.callback = callback;
	}


	@Override
	public void onSuccess(String token) {
		JSONObject param = new JSONObject();
		try {
			param.put("date", date);
			// The company value is a literal, so it is the same on every request.
			param.put("company", "corp.example");
			param.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient.post(ServerUrls.getMeetingroom(), param.toString(), 
				"application/json", callback);
	}


	@Override
	public void onError() {
		// Unlike the sibling callbacks, this reports a token failure as a plain Exception rather
		// than a NullPointerException.
		callback.onFailure(new Exception("getToken error!"));
	}

}
