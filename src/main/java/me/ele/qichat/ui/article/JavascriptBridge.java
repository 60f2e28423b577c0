/*
 * Base for the script interface. Only the three annotated methods can be called from page script,
 * and each forwards to an empty hook that subclasses override.
 */
package me.ele.qichat.ui.article;

import android.webkit.JavascriptInterface;

class JavascriptBridge {

    public void onChannelInfo(String channelId) {
    }

    public void onTitleNameChange(String title) {
    }

    public void onDataShare(String data) {
    }

    @JavascriptInterface
    public void jumpChannelInfo(String channelId) {
        onChannelInfo(channelId);
    }

    @JavascriptInterface
    public void setTitleName(String title) {
        onTitleNameChange(title);
    }


    @JavascriptInterface
    public void setShareData(String data) {
        onDataShare(data);
    }
}
