/*
 * Handles an error from a chat-layer request by printing its stack trace and sending the browser
 * activity down its URL-failure path.
 */
package me.ele.qichat.ui.browser;

import me.ele.qichat.ui.chat.OnErrorListener;

class BrowserErrorCallback implements OnErrorListener {

    final WebBrowserActivity activity;

    BrowserErrorCallback(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        activity.onGetUrlFailed();
    }
}
