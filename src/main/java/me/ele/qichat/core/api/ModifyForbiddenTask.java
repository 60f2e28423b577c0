/*
 * Switches a group's forbidden state after the token step. onSuccess posts the token, group id and
 * a state flag to the modify-forbidden URL, and onError fails the stored callback with a
 * NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ModifyForbiddenTask extends TokenCallback {

    final String groupId;
    final boolean forbidden;
    final HttpCallback callback;

    ModifyForbiddenTask(String groupId, boolean forbidden, HttpCallback callback) {
        this.groupId = groupId;
        this.forbidden = forbidden;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
            param.put("groupid", groupId);
            // true is sent as state "1" and false as "0", both as strings.
            param.put("state", forbidden ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.getModifyForbidenUrl(), param.toString(), "application/json", callback);
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }
}
