/*
 * Runnable that sets the article screen's header to the title sent by page script, or to a fixed
 * default text when that title is null or empty.
 */
package me.ele.qichat.ui.article;

import android.text.TextUtils;

class TitleUpdateTask implements Runnable {
    final ArticleJsBridge bridge;
    final String title;

    TitleUpdateTask(ArticleJsBridge bridge, String title) {
        this.bridge = bridge;
        this.title = title;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(title)) {
            bridge.activity.setHead(title);
        } else {
            bridge.activity.setHead("文章详情");
        }
    }
}
