/*
 * Passes a URL from a chat-layer success listener straight to the browser activity's loadUrl, with
 * no checks on it.
 */
package me.ele.qichat.ui.browser;

import me.ele.qichat.ui.chat.OnSuccessListener;

class BrowserUrlSuccessCallback implements OnSuccessListener{

    final WebBrowserActivity activity;

    BrowserUrlSuccessCallback(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url) {
        activity.loadUrl(url);
    }
}
