/*
 * Token callback that fetches config info with a GET whose query string carries the token and the
 * integer version; a token failure reaches the callback as a NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

final class ConfigInfoRequest extends TokenCallback {
    final int version;
    final HttpCallback callback;

    ConfigInfoRequest(int version, HttpCallback callback) {
        this.version = version;
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }

    @Override
    public void onSuccess(String token) {
        // With a version of 3, the query ends in "&version=3".
        ApiClient.get(ServerUrls.getConfiginfo() + "?token=" + token + "&version=" + version, callback);
    }
}
