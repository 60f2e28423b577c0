/*
 * Token callback that submits feedback text and level, together with the token, as a JSON post to
 * the feedback URL, and passes the reply to the stored HttpCallback.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackRequest extends TokenCallback {
    final String content;
    final String feedLevel;
    final HttpCallback callback;

    FeedbackRequest(String content, String feedLevel, HttpCallback callback) {
        this.content = content;
        this.feedLevel = feedLevel;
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
            json.put("content", content);
            json.put("feed_level", feedLevel);
        } catch (JSONException e) {
        }
        // Uses ApiClient.post rather than postWhitFullUrl, so PostCallback relays the reply
        // instead of PostFullUrlCallback; both forward it the same way.
        ApiClient.post(ServerUrls.getFeedBack(), json.toString(), "application/json", callback);
    }
}
