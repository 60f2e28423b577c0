/*
 * Runnable, posted to the UI thread, that puts the article activity's exception view into its
 * load-failed state.
 */
package me.ele.qichat.ui.article;

class LoadFailedTask implements Runnable {
    final ArticleWebViewClient client;

    LoadFailedTask(ArticleWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.exceptionView.loadFaile();
    }
}
