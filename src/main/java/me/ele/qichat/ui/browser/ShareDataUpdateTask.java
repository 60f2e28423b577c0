/*
 * UI-thread task posted at the end of onDataShare; it calls updateShareButton after the article
 * field has been set or cleared.
 */
package me.ele.qichat.ui.browser;

class ShareDataUpdateTask implements Runnable {

    final JsBridgeImpl bridge;

    ShareDataUpdateTask(JsBridgeImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.activity.updateShareButton();
    }
}
