/*
 * Connects a token fetch to the browser activity: a token is passed to loadWithToken, and a
 * failure is logged and handled the same way as a failed URL fetch.
 */
package me.ele.qichat.ui.browser;

import com.support.util.Logger;

import me.ele.qichat.core.util.TokenCallback;

class BrowserTokenCallback extends TokenCallback {
    final WebBrowserActivity activity;

    BrowserTokenCallback(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        Logger.i("获取 Token 失败！");
        activity.onGetUrlFailed();
    }

    @Override
    public void onSuccess(String token) {
        activity.loadWithToken(token);
    }
}
