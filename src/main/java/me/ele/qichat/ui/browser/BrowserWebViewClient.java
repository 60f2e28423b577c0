/*
 * Handles page navigation events for WebBrowserActivity. As a page starts it shows and resets the
 * progress bar; on finish it updates the header, lets the activity pick the loaded or failed view,
 * and injects a script that sends the page's HTML to the App bridge. Load errors clear the chrome
 * client's urlOk flag, so the finish step then shows the failed view. Link clicks go to MoboInit
 * first; what MoboInit leaves unhandled is split by scheme into a call dialog, an in-app share, a
 * mail intent or a normal load.
 */
package me.ele.qichat.ui.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldatec.ele_android.MoboInit;
import com.support.util.Logger;

import me.ele.qichat.core.mqtt.richtext.ShareUrlHandler;

public class BrowserWebViewClient extends WebViewClient {
    WebBrowserActivity activity;

    public BrowserWebViewClient(WebBrowserActivity activity) {
        this.activity = activity;
    }

    private void markUrlNotOk() {
        // Either may be missing before initViews runs, so the flag is only cleared when both
        // exist.
        if (activity != null && activity.getWebChromeClient() != null) {
            activity.getWebChromeClient().setUrlOk(false);
        }
    }

    private void showCallDialog(String phoneNumber) {
        // For "tel:" with nothing after it, no dialog is shown.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("是否拨打电话？")
                .setIcon(android.R.drawable.ic_dialog_dialer)
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
                .setPositiveButton(android.R.string.ok, new CallClickListener(this, phoneNumber))
                .setCancelable(true).show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.i("onPageFinished");
        activity.setHead(view.getTitle());
        activity.getProgressBar().setVisibility(View.GONE);
        activity.onPageFinish();
        // window.App is the JsBridge registered in initViews; the source it saves here is what
        // onLongClick later writes to source.html.
        view.loadUrl("javascript:window.App.saveSource('<HTML>'+document.getElementsByTagName('html')[0].innerHTML + '</HTML>');");
        System.out.println("page finish...");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.i("onPageStarted:" + url);
        activity.getProgressBar().setProgress(0);
        activity.getProgressBar().setVisibility(View.VISIBLE);
        System.out.println("page start...");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.i("onReceivedError");
        super.onReceivedError(view, errorCode, description, failingUrl);
        markUrlNotOk();
        System.out.println("page error...");
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Cancelling aborts the load on any certificate error instead of continuing it.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.v("WebViewClient", "url :" + url);
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Stays true for every handled case so that the WebView does not load those URLs itself.
        boolean result = true;

        Log.i("czb", "shouldOverrideUrlLoading url==" + url);
        if (!MoboInit.moboInit.loadingUrl(activity, view, url)) {
            if (url != null && url.startsWith("tel:")) {
                // Strips the 4-character prefix: "tel:10086" gives "10086".
                String phoneNumber = url.substring(4);
                showCallDialog(phoneNumber);
            } else if (url != null && url.startsWith("qichat:")) {
                ShareUrlHandler.shareUrl(activity, url);
            } else if (url != null && url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } else {
                // Only plain URLs reach the default, which returns false and lets the WebView load
                // them.
                result = super.shouldOverrideUrlLoading(view, url);
            }
        }
        return result;
    }
}
