/*
 * UI-thread task that hides the browser activity's top bar; JsBridgeImpl.onBarHide posts it.
 */
package me.ele.qichat.ui.browser;

class HideBarTask implements Runnable {
    final JsBridgeImpl bridge;

    HideBarTask(JsBridgeImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public 
        void run() {
        bridge.activity.setTopBarVisible(WebBrowserActivity.TOP_BAR_GONE);
    }
}
