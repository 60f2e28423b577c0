/*
 * Token callback that, once it has a token, posts a JSON body holding the token and the channel id
 * to the get-channel-by-id URL. The reply goes to the stored HttpCallback, and a token failure
 * reaches that callback as a NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ChannelByIdRequest extends TokenCallback {
    final String channelId;
    final HttpCallback callback;

    ChannelByIdRequest(String channelId, HttpCallback callback) {
        this.channelId = channelId;
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));

    }

    @Override
    public void onSuccess(String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("id", channelId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through postWhitFullUrl, so the URL from ServerUrls is used as is.
        ApiClient.postWhitFullUrl(ServerUrls.GET_CHANNEL_BY_ID_URL(), object.toString(), "application/json", callback);

    }
}
