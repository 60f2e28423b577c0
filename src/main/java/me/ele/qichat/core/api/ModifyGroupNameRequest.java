/*
 * Token callback that renames a group. It posts the token, group id and new name as JSON to the
 * modify-group-name URL and hands the reply to the stored HttpCallback; a token failure reaches
 * that callback as a NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ModifyGroupNameRequest extends TokenCallback {
    final String groupId;
    final String name;
    final HttpCallback callback;

    ModifyGroupNameRequest(String groupId, String name, HttpCallback callback) {
        this.groupId = groupId;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }

    @Override
    public void onSuccess(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("groupid", groupId);
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent through postWhitFullUrl, so PostFullUrlCallback relays the result.
        ApiClient.postWhitFullUrl(ServerUrls.getModifyGroupNameUrl(), json.toString(), "application/json", callback);
    }
}
