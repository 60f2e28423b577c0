/*
 * Cancels a meeting-room booking by its id once a token arrives, posting the token and book_id to
 * the cancel URL.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class MeetingRoomCancelCallback extends TokenCallback {
	
	final int bookId;
	final HttpCallback callback;
	
	MeetingRoomCancelCallback(int bookId, HttpCallback callback) {
		this.bookId = bookId;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		JSONObject param = new JSONObject();
		try {
			param.put("token", token);
			param.put("book_id", bookId);
		} catch (Exception e) {
			// A failure while building the JSON is only printed, and the post below still goes
			// ahead with whatever fields were added.
			e.printStackTrace();
		}
		ApiClient.post(ServerUrls.getMeetingroomCancel(), param.toString(), 
				"application/json", callback);
	}

	@Override
	public void onError() {
		callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
	}

}
