/*
 * Forwards success with its status code and body, or failure with its exception, to an
 * HttpCallback; ApiClient.getWithFullUrl wraps its listener in it.
 */
package me.ele.qichat.core.api;

import me.ele.net.http.StringCallback;

final class GetFullUrlCallback extends StringCallback {
    final HttpCallback listener;

    GetFullUrlCallback(HttpCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess2String(int statuscode, String response) {
        listener.onSuccess(statuscode, response);
    }

    @Override
    public void onFail(Exception e) {
        listener.onFailure(e);
    }
}
