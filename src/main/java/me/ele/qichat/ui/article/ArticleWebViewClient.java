/*
 * Reports page load errors for the article web view by posting a task that puts the activity's
 * exception view into its failed state on the UI thread.
 */
package me.ele.qichat.ui.article;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.support.util.Logger;

class ArticleWebViewClient extends WebViewClient {
    final ArticleActivity activity;

    ArticleWebViewClient(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.v("msg", "onReceivedError");
        activity.runOnUiThread(new LoadFailedTask(this));
    }
}
