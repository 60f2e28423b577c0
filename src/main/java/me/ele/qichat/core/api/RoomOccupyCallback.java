/*
 * Posts the date, the room id and the token to the room-occupy URL once a token arrives. A token
 * failure reaches the callback as a NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class RoomOccupyCallback extends TokenCallback {
	
	final String date;
	final int roomId;
	final HttpCallback callback;
	
	RoomOccupyCallback(String date, int roomId, HttpCallback callback) {
		this.date = date;
		this.roomId = roomId;
		this.callback = callback;
	}


	@Override
	public void onSuccess(String token) {
		JSONObject param = new JSONObject();
		try {
			param.put("date", date);
			param.put("room_id", roomId);
			param.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient.post(ServerUrls.getRoomoccupy(), param.toString(),
				"application/json", callback);
	}

	@Override
	public void onError() {
		callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
	}

}
