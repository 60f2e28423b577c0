/*
 * Relays the status code and body, or the exception, unchanged to an HttpCallback;
 * ApiClient.get(url, listener) uses it for plain URL requests.
 */
package me.ele.qichat.core.api;

import me.ele.net.http.StringCallback;

final class GetDefaultCallback extends StringCallback {
    final HttpCallback listener;

    GetDefaultCallback(HttpCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFail(Exception e) {
        listener.onFailure(e);
    }

    @Override
    public void onSuccess2String(int statusCode, String response) {
        listener.onSuccess(statusCode, response);
    }
}
