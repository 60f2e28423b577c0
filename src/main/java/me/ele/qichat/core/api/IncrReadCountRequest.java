/*
 * Token callback that raises a read count by posting the token and an id. A token failure and any
 * exception while building or posting both reach the HttpCallback's onFailure.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class IncrReadCountRequest extends TokenCallback {
    final String id;
    final HttpCallback callback;

    IncrReadCountRequest(String id, HttpCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("token is null"));
    }

    @Override
    public void onSuccess(String token) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("id", id);
            // The content type names utf-8 explicitly, unlike the plain "application/json" the
            // sibling requests send.
            ApiClient.post(ServerUrls.getIncrReadCountURL(), json.toString(), "application/json;charset=utf-8", callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }
}
