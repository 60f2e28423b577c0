/*
 * UI-thread task that makes the browser activity's top bar visible; JsBridgeImpl.onBarShow posts
 * it.
 */
package me.ele.qichat.ui.browser;

class ShowBarTask implements Runnable {

    final JsBridgeImpl bridge;

    ShowBarTask(JsBridgeImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.activity.setTopBarVisible(WebBrowserActivity.TOP_BAR_VISIABLE);
    }
}
