/*
 * Changes member roles in a room once a token arrives. The body is built as text, with userRoles
 * spliced in unescaped inside the user_roles array. That text is parsed into a JSONObject and
 * posted to the modify-role URL.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class RoomRoleCallback extends TokenCallback {
	
	final String roomCode;
	final String userRoles;
	final HttpCallback callback;
	
	RoomRoleCallback(String roomCode, String userRoles, HttpCallback callback) {
		this.roomCode = roomCode;
		this.userRoles = userRoles;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		// only the trailing literal carries the @list placeholder
		String content = "{\"token\":\"" + token + "\",\"room_code\":\"" + roomCode
				+ "\",\"user_roles\":[@list]}".replace("@list", userRoles);
		// userRoles must be comma-separated JSON values. For example, {"a":1},{"b":2} becomes the
		// array [{"a":1},{"b":2}].
		JSONObject param = null;
		try {
			param = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.post(ServerUrls.getModifyRole(), param.toString(), 
				"application/json", callback);
	}

	@Override
	public void onError() {
		// A token failure reaches the callback as a NullPointerException.
		callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
	}

}
