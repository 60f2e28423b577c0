/*
 * Token callback that posts the token and the group id to the destroy-room URL and relays the
 * server's reply to the stored HttpCallback.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class DestroyRoomRequest extends TokenCallback {

    final String groupId;
    final HttpCallback callback;

    DestroyRoomRequest(String groupId, HttpCallback callback) {
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("groupid", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // postWhitFullUrl uses the ServerUrls address unchanged, with a JSON content type and no
        // extra headers.
        ApiClient.postWhitFullUrl(ServerUrls.getDestroyRoomUrl(), json.toString(), "application/json", callback);
    }
}
