/*
 * Requests system detail for one user after the token step. onSuccess posts the token and user id
 * as JSON to the system-detail URL, and onError fails the stored callback with a
 * NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SystemDetailTask extends TokenCallback {

    final HttpCallback callback;
    final String userId;

    SystemDetailTask(String userId, HttpCallback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
            // A null userId drops the userid key, since JSONObject.put removes a key set to null.
            param.put("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.getSystemDetailUrl(), param.toString(), "application/json", callback);
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }
}
