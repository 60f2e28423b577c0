/*
 * Token callback that asks for a group's name by posting the token and group id as JSON to the
 * query-group-name URL. The reply, or a token failure wrapped in a NullPointerException, reaches
 * the stored HttpCallback.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class QueryGroupNameRequest extends TokenCallback {

    final String groupId;
    final HttpCallback callback;

    QueryGroupNameRequest(String groupId, HttpCallback callback) {
        this.groupId = groupId;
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike QueryGroupMembersRequest, this request goes through ApiClient's asynchronous
        // post.
        ApiClient.postWhitFullUrl(ServerUrls.getQueryGroupNameUrl(), json.toString(), "application/json", callback);
    }
}
