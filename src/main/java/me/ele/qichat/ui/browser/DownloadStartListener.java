/*
 * Handles a web view download request by giving the URL to whatever app answers an ACTION_VIEW
 * intent instead of downloading it itself. The user agent, disposition, MIME type and length are
 * ignored.
 */
package me.ele.qichat.ui.browser;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {

    final WebBrowserActivity activity;

    DownloadStartListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        // Uri.parse or startActivity can throw, for example ActivityNotFoundException when no app
        // handles the scheme. The error is only printed and the request is dropped.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
