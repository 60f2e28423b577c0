/*
 * Runnable posted from the script bridge so the share button refresh runs on the UI thread.
 */
package me.ele.qichat.ui.article;

class ShareRefreshTask implements Runnable {
    final ArticleJsBridge bridge;

    ShareRefreshTask(ArticleJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.activity.refreshShareButton();
    }
}
