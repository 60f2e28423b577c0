/*
 * Token callback that requests the focused channel list by posting the token with paging fields;
 * the reply, or a token failure, goes to the stored HttpCallback.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class FocusChannelListRequest extends TokenCallback {
    FocusChannelListRequest(HttpCallback callback) {
        this.callback = callback;
    }

    final HttpCallback callback;

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }

    @Override
    public void onSuccess(String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            // Requests the list as one page, page 1, holding up to 99999 entries.
            object.put("pgno", 1);
            object.put("pgsize", 99999);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.GET_FOCUS_CHANNEL_LIST_URL(),
                object.toString(), "application/json", callback);
    }
}
