/*
 * Token callback that queries a group's members through RequestExecutor rather than ApiClient, so
 * the result arrives as JsonResultHandler messages instead of through an HttpCallback. A token
 * failure calls the handler's onError directly, on whichever thread delivers it, without going
 * through a Message.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class QueryGroupMembersRequest extends TokenCallback {

    final String groupId;
    final JsonResultHandler handler;

    QueryGroupMembersRequest(String groupId, JsonResultHandler handler) {
        this.groupId = groupId;
        this.handler = handler;
    }

    @Override
    public void onError() {
        handler.onError(new NullPointerException("GET TOKEN FAIL"));
    }


    @Override
    public void onSuccess(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("groupid", groupId);
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestExecutor.getInstance().post(ServerUrls.getQueryGroupMembersUrl(), json, handler, "data", "code");
    }
}
