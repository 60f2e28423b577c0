/*
 * Relays web page events to WebBrowserActivity: loading progress goes to its progress bar, and
 * page titles go to its header unless the title is just the current URL. Popup windows get a fresh
 * MyWebView that shares this client. File picking runs in two steps: the open methods store the
 * page's pending callback and start a chooser activity, then the activity's onActivityResult calls
 * an onFileChoosed overload, which hands the picked URIs to the stored callback and clears it. The
 * urlOk flag is shared: the activity sets it true before a load or back step, the web view client
 * sets it false on an error, and the activity reads it when a page finishes.
 */
package me.ele.qichat.ui.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.support.util.FileUtils;

import java.io.File;

public class BrowserChromeClient extends WebChromeClient {

    private MyWebView webView;
    /**
     * Starts true; WebBrowserActivity.onPageFinish reads it to choose between the loaded view and
     * the failed view.
     */
    private boolean urlOk = true;
    private WebBrowserActivity activity;
    /**
     * Pending callback for the single-URI chooser path; it is cleared after one delivery so a
     * later result cannot reach it twice.
     */
    ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending callback for the onShowFileChooser path; the activity's handleFileResult fills it
     * through the Uri[] overload of onFileChoosed.
     */
    ValueCallback<Uri[]> filePathCallback;

    public BrowserChromeClient(WebBrowserActivity activity, MyWebView web) {
        this.activity = activity;
        this.webView = web;
    }

    private boolean isUrlChanged(String title) {
        return webView == null || !("" + title).equals(webView.getUrl());
    }

    public boolean isUrlOk() {
        return urlOk;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // The new view shares this client, so its progress, titles and choosers report to the same
        // activity; sending the message with the view set in the transport completes the popup
        // request, and returning true tells the WebView a window was made.
        WebView newView = new MyWebView(activity);
        newView.setWebChromeClient(this);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newView);

        resultMsg.sendToTarget();
        return true;
    }

    public void onFileChoosed(int resultCode, Intent intent) {
        String cameraFileName = "mCameraFile";
        File cameraCacheFile = new File(FileUtils.getDiskCacheDir(activity,
                "myWebBrowser"), cameraFileName);
        String cameraFilePath = cameraCacheFile.getAbsolutePath();

        if (fileUploadCallback != null) {
            // The picked URI is used only for a successful result that has an intent; a cancel or
            // a null intent yields null.
            Uri uri = intent == null || resultCode != Activity.RESULT_OK ? null : intent
                    .getData();
            // A successful result with no intent is treated as a camera capture: the cached camera
            // file, if present, becomes the result and is announced to the media scanner.
            if (uri == null && intent == null && resultCode == Activity.RESULT_OK) {

                File cameraFile = new File(cameraFilePath);
                if (cameraFile != null && cameraFile.exists()) {

                    uri = Uri.fromFile(cameraFile);
                    Intent scanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    activity.sendBroadcast(scanIntent);
                }
            }
            // Null is still delivered so that the page's pending request ends.
            fileUploadCallback.onReceiveValue(uri);
            fileUploadCallback = null;
        }
    }

    public void onFileChoosed(int resultCode, Uri[] results) {
        String cameraFileName = "mCameraFile";
        File cameraCacheFile = new File(FileUtils.getDiskCacheDir(activity,
                "myWebBrowser"), cameraFileName);
        String cameraFilePath = cameraCacheFile.getAbsolutePath();
        if (filePathCallback != null) {
            // Results may be null after a cancel; delivering them still ends the page's request,
            // and clearing the field lets the next chooser register.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.getProgressBar().setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        //标题仅为当前url时不覆盖显示
        if (isUrlChanged(title)) {
            activity.setHead(title);
        }
        System.out.println("kelper receive title");
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the chooser starts; the result comes back through the activity's
        // onActivityResult with REQUEST_FILE_CHOOSER.
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        activity.startActivityForResult(Intent.createChooser(intent,
                "File Browser"), activity.REQUEST_FILE_CHOOSER);

        // Returning true tells the WebView that this client took over the request and will call
        // the callback.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // A callback that is already waiting blocks the new one, so the first request keeps the
        // pending slot until onFileChoosed clears it.
        if (fileUploadCallback == null) {
            fileUploadCallback = uploadMsg;
            activity.onJsIntent(activity.REQUEST_INTENT);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        // Unlike the two-argument form, this overwrites any pending callback and asks for images
        // only.
        this.fileUploadCallback = uploadMsg;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"),
                activity.REQUEST_FILE_CHOOSER);
    }

    @JavascriptInterface
    public void reqDataFromApp() {
        // Calls the page's getDataToH5 function with the literal argument 'toStr'.
        final String query = "javascript:getDataToH5('toStr')";
        // Script calls arrive on the bridge thread, and the web view takes calls on the UI thread
        // only.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(query);
            }
        });
    }

    public void setUrlOk(boolean urlOk) {
        this.urlOk = urlOk;
    }
}
