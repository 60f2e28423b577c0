/*
 * WebView subclass that applies one set of settings from both constructors. It turns on JavaScript
 * and pop-up windows, zoom controls, and a wide viewport fitted to the screen. It sets GBK as the
 * default text encoding, enables DOM storage, the database and an app cache kept in the app's
 * cache directory, and allows file access.
 */
package me.ele.qichat.ui.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import me.ele.qichat.app.App;

public class MyWebView extends WebView {

  public MyWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initSettings();
  }

  public MyWebView(Context context) {
    super(context);
    initSettings();
  }

  private void initSettings() {
    WebSettings settings = getSettings();

    // 设置Web视图
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    // This encoding applies only to pages that declare none of their own.
    settings.setDefaultTextEncodingName("GBK");

    settings.setLoadsImagesAutomatically(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);

    // 开启DomStorage缓存
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setAppCacheEnabled(true);
    // App.context must already be set before any instance is built, since the cache path is read
    // from it here.
    settings.setAppCachePath(App.context.getCacheDir().getAbsolutePath());

    // 支持多窗口
    settings.setSupportMultipleWindows(true);
    // 支持通过JS打开新窗口
    settings.setJavaScriptCanOpenWindowsAutomatically(true);

    settings.setAllowFileAccess(true);
  }
}
