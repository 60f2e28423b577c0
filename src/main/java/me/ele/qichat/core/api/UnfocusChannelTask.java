/*
 * Posts one id as an unfocus request once a token arrives. onSuccess sends the token and id as
 * JSON, and onError fails the stored callback with a NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class UnfocusChannelTask extends TokenCallback {

    final String id;
    final HttpCallback callback;

    UnfocusChannelTask(String id, HttpCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
            param.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body matches FocusChannelTask's; only the URL, from ServerUrls.UNFOCUS_CHANNEL(),
        // differs.
        ApiClient.postWhitFullUrl(ServerUrls.UNFOCUS_CHANNEL(), param.toString(), "application/json", callback);
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }
}
