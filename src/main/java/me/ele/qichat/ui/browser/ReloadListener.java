/*
 * Reload action for the browser's error view. It sets the chrome client's URL flag back to true,
 * then either loads the stored URL again or asks TokenManager for a token, which reaches the
 * activity through its token callback.
 */
package me.ele.qichat.ui.browser;

import com.support.widget.OnReloadListener;

import me.ele.qichat.core.util.TokenManager;

/**
 * @brief 页面重载监听器
 */
class ReloadListener implements OnReloadListener {
    final WebBrowserActivity activity;

    ReloadListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reLoad() {
        activity.chromeClient.setUrlOk(true);
        // -1: load the stored URL directly, otherwise fetch a token first
        if (activity.enterFrom == -1) {
            activity.loadUrl(activity.url);
        } else {
            TokenManager.getInstance().getToken(activity.tokenCallback);
        }
    }
}
