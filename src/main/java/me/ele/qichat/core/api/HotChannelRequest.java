/*
 * Token callback that fetches hot channels page by page, posting the token, page number and page
 * size to the hot-channel URL. The reply, or a token failure as a NullPointerException, reaches
 * the stored HttpCallback.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class HotChannelRequest extends TokenCallback {
    final int pageNo;
    final int pageSize;
    final HttpCallback callback;

    HotChannelRequest(int pageNo, int pageSize, HttpCallback callback) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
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
            // Page number and size go out unchanged; for example, pageNo 2 and pageSize 20 become
            // "pgno":2 and "pgsize":20.
            object.put("pgno", pageNo);
            object.put("pgsize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.GET_HOT_CHANNEL_URL(),
                object.toString(), "application/json", callback);
    }
}
