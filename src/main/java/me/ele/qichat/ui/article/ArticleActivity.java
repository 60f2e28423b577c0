/*
 * Shows an article in a web view. It loads either a URL passed in the launching intent or, when
 * only an id was passed, a detail URL built after a token is fetched. onCreate reads the extras,
 * sets up views, binds listeners and starts loading, in that order, because each step uses fields
 * filled by the one before it. Page script calls back through the bridge registered as App, which
 * fills the article field and so controls the header share button. Back presses walk the web
 * view's history before leaving the activity.
 */
package me.ele.qichat.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.Button;

import com.support.util.Logger;
import com.support.widget.CustomException;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.core.mqtt.ui.ShareActivity;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.browser.MyWebView;

public class ArticleActivity extends BaseActivity {

    /**
     * These fields are package-private so the listeners, bridge and callbacks in this package can
     * read and write them.
     */
    MyWebView webView;
    String articleId;
    /**
     * Set from the page's share data by the bridge; while it is null the share button stays
     * hidden.
     */
    ArticleBean article;
    String title;
    OptionDialog shareDialog;
    CustomException exceptionView;

    private String url;
    private Button headButton;

    private View.OnClickListener clickListener = new ArticleClickListener(this);

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A url extra wins over an id extra; if neither is present, both url and articleId
            // stay null.
            if (intent.hasExtra("url")) {
                url = intent.getStringExtra("url");
                title = intent.getStringExtra("title");
            } else if (intent.hasExtra("id")) {
                articleId = intent.getStringExtra("id");
            }
        }
    }

    public static Intent createIntent(Context context, String articleId) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra("id", articleId);
        return intent;
    }

    public static Intent createIntent(Context context, String articleUrl, String title) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra("url", articleUrl);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent createIntent(Context context, ArticleBean article) {
        // Returns null for a null article, so callers must check the result before starting it.
        return article != null ? createIntent(context, article.getId()) : null;
    }

    private void initViews() {
        headButton = (Button) findViewById(R.id.btn_headtext);
        // The header button starts hidden and shows only an icon; refreshShareButton reveals it
        // once shareable article data arrives.
        headButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_top_right, 0);
        headButton.setText("");
        headButton.setVisibility(View.GONE);

        exceptionView = (CustomException) findViewById(R.id.exception_view);
        exceptionView.loaded();
        webView = (MyWebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDisplayZoomControls(false);

        ArticleJsBridge bridge = new ArticleJsBridge(this);
        // Registered under the name App, so page script reaches the bridge's annotated methods
        // through that object.
        webView.addJavascriptInterface(bridge, "App");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ArticleWebViewClient(this));

        exceptionView.setClickReLoadListener(new ReloadListener(this));
        shareDialog = OptionDialog.create(new String[]{"分享"});

        refreshShareButton();
    }

    private void bindListeners() {
        findViewById(R.id.iv_headback).setOnClickListener(clickListener);
        findViewById(R.id.btn_headtext).setOnClickListener(clickListener);

        shareDialog.setOnOptionClickListener(new ShareOptionListener(this));
    }

    private void loadContent() {
        if (!TextUtils.isEmpty(url)) {
            Logger.v("msg", "article=" + url);
            webView.loadUrl(url);
        } else {
            // Without a url the article is opened by id, which needs a token first; the callback
            // builds the URL and loads it.
            TokenManager.getInstance().getToken(new ArticleTokenCallback(this));
        }
    }

    /**
     * The button is visible only when an article is known and marked shared; a null or unshared
     * article hides it.
     */
    final void refreshShareButton() {
        if (article != null) {
            if (article.isShared()) {
                headButton.setVisibility(View.VISIBLE);
            } else {
                headButton.setVisibility(View.GONE);
            }
        } else {
            headButton.setVisibility(View.GONE);
        }
    }

    final void shareArticle() {
        ShareActivity.shareArticle(ArticleActivity.this, article);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        loadIntentData();
        initViews();
        bindListeners();
        loadContent();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageName() {
        return "文章页";
    }
}
