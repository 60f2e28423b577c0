/*
 * Shows a web page under a custom top bar and decides from the launch intent how to get its URL.
 * With no entry mode, EXTRA_URL is loaded directly; otherwise a token is requested through
 * TokenManager with tokenCallback, and loadWithToken maps the entry mode and a token to a URL or a
 * server request. Every load goes through loadUrlWithParams, which resets the chrome client's
 * urlOk flag, adds a device header and shows the failed view for an empty URL. BrowserChromeClient
 * and BrowserWebViewClient call back into getProgressBar, setHead, onPageFinish and onJsIntent,
 * and file chooser results return through onActivityResult to the chrome client's pending
 * callbacks.
 */
package me.ele.qichat.ui.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.ele_android.MoboInit;
import com.support.util.FileUtils;
import com.support.util.Logger;
import com.support.util.ToastUtil;
import com.support.widget.CustomException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.ui.ShareActivity;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.article.OptionDialog;
import me.ele.qichat.ui.chat.JsonResponseHandler;
import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.OnSuccessListener;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class WebBrowserActivity extends BaseActivity
        implements View.OnClickListener, View.OnLongClickListener {

    public static final String EXTRA_TOPBAR = "extra_topbar";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_ENTER_FROM = "enter_from";
    /**
     * Values for EXTRA_TOPBAR; only TOP_BAR_GONE hides the bar, and any other value shows it.
     */
    public static final int TOP_BAR_GONE = 1002;
    public static final int TOP_BAR_VISIABLE = 1001;

    /**
     * Values for EXTRA_ENTER_FROM, each selecting a branch in loadWithToken; a missing extra reads
     * as -1, which loads EXTRA_URL without a token.
     */
    public static final int FROM_EXAMINE = 0;
    public static final int FROM_METTING_ORDER = 1;
    public static final int FROM_SIGNIN = 2;
    public static final int FROM_JIAYEAR = 3;
    public static final int FROM_SHARE_URL = 4;
    public static final int FROM_APPROVE = 5;
    public static final int FROM_URL_WITH_TOKEN = 6;

    private final String tag = "WebBrowserActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult routes only REQUEST_FILE_CHOOSER
     * to the chrome client.
     */
    public final int REQUEST_FILE_CHOOSER = 0;
    public final int REQUEST_INTENT = 1;
    MyWebView webView;
    BrowserChromeClient chromeClient;
    private CustomException exceptionView;
    private RelativeLayout topBar;
    private View headLine;
    private ImageView backImage, closeImage;
    ImageView headImage;
    private Button shareButton;
    private TextView headTitle;
    private ProgressBar progressBar;
    private OptionDialog shareDialog;
    private JsBridge jsBridge;
    /**
     * Title from EXTRA_TITLE, or "" when it is absent; isTitleChange compares it with the header
     * text.
     */
    String pageTitle;
    String url;
    int enterFrom;
    private String fromUrl;
    private String extraUrl;
    private String title;
    /**
     * Set only when onPause managed to pause the web view, so onResume resumes it only after a
     * matching pause.
     */
    private boolean resumeNeeded = false;
    ArticleBean article;
    /**
     * Created during construction, so this handler is bound to the thread that built the activity.
     */
    Handler handler = new ShareImageHandler(this);
    TokenCallback tokenCallback = new BrowserTokenCallback(this);
    /**
     * Built in onCreate, after the listeners below exist; it is null until then.
     */
    private JsonResponseHandler messageHandler = null;
    private OnSuccessListener urlSuccessListener = new BrowserUrlSuccessCallback(this);
    private OnErrorListener urlErrorListener = new BrowserErrorCallback(this);
    protected HttpCallback urlCallback = new BrowserUrlCallback(this);

    private Intent createChooser(Intent... intents) {
        // EXTRA_INITIAL_INTENTS lists extra choices shown alongside the targets of the intent that
        // buildFileChooserIntent puts in EXTRA_INTENT.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");  //此处可更改其标题
        return chooser;
    }

    private String appendToken(String url, String token) {
        String lastPart = "";
        if (url != null && url.contains("#")) {
            String[] keys = url.split("#");
            // A URL ending in '#' splits into one piece, so lastPart stays "" and the token is
            // still appended with '?'.
            if (keys.length >= 2) {
                lastPart = keys[keys.length - 1];
            }
        } else {
            lastPart = url;
        }
        // A null URL leaves lastPart null and is returned unchanged.
        if (lastPart != null && !lastPart.contains("token=")) {
            if (!lastPart.contains("?")) {
                url = url + "?token=" + token;
            } else {
                url = url + "&token=" + token;
            }
        }
        return url;
    }

    void setTopBarVisible(int topBarVisibility) {
        if (topBar != null) {
            if (TOP_BAR_GONE == topBarVisibility) {
                topBar.setVisibility(View.GONE);
            } else {
                topBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        // Only the Uri[] callback path is served here; the single-URI path goes to the Intent
        // overload of onFileChoosed.
        if (requestCode == REQUEST_FILE_CHOOSER && chromeClient.filePathCallback != null) {
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                // Several picks arrive as ClipData, one URI per item.
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces any ClipData array with that one URI; e.g. three clip
                // items and a null data string give three URIs, while a single pick with a data
                // string gives one.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // Called on a cancel too, with null results, so the page's pending request ends.
            chromeClient.onFileChoosed(resultCode, results);

        }
    }

    void loadWithToken(String token) {
        // Each known entry mode takes a base URL from ServerUrls or from the intent and appends
        // the token; an unknown mode shows the failed view.
        switch (enterFrom) {
            case FROM_EXAMINE:
                loadUrl(appendToken(ServerUrls.getActH5Url(), token));
                break;
            case FROM_METTING_ORDER:
                loadUrl(appendToken(ServerUrls.getMyMeetingsH5Url(), token));
                break;
            case FROM_SIGNIN:
                // This mode loads nothing directly: the server reply goes to messageHandler, which
                // reports to the URL success and error listeners.
                ChatApi.postReSignInUrl(token, AppConstants.getUserCode(), messageHandler);
                break;
            case FROM_JIAYEAR:
                loadUrl(appendToken(ServerUrls.getJiaYearUrl(), token));
                break;
            case FROM_SHARE_URL:
                // The share mode sends the token as request headers instead of putting it in the
                // URL.
                Map<String, String> params = new HashMap<>();
                params.put("infoplatform_qichat_type", "0");
                params.put("infoplatform_qichat_token", token);
                Logger.v("msg", "url=" + fromUrl);
                loadUrlWithParams(fromUrl, params);
                break;
            case FROM_APPROVE:
                // An empty extra URL falls back to the approval page.
                if (TextUtils.isEmpty(extraUrl))
                    loadUrl(appendToken(ServerUrls.getApproveUrl(), token));
                else
                    loadUrl(appendToken(extraUrl, token));
                break;
            case FROM_URL_WITH_TOKEN:
                loadUrl(appendToken(extraUrl, token));
                break;
            default:
                onGetUrlFailed();
                break;
        }
    }

    private void loadUrlWithParams(String url, Map<String, String> params) {
        Log.v("WebBrowserActivity", "onGetUrl:" + url);
        if (TextUtils.isEmpty(url)) {
            onGetUrlFailed();
        } else {
            // Reset before every load so that an earlier error does not mark this page as failed;
            // BrowserWebViewClient clears it again if this load fails.
            chromeClient.setUrlOk(true);
            if (params != null) {
                // The caller's map is changed in place, so every header map carries the device
                // entry.
                params.put("device", "android");
                webView.loadUrl(url, params);
            } else {
                Map<String, String> defaultParams = new HashMap<String, String>();
                defaultParams.put("device", "android");
                webView.loadUrl(url, defaultParams);
            }
        }
    }

    private void initViews() {
        headImage = (ImageView) findViewById(R.id.iv_headimg);
        headImage.setImageResource(R.drawable.icon_takescreen);
        headImage.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.iv_headback);
        backImage.setVisibility(View.VISIBLE);
        closeImage = (ImageView) findViewById(R.id.iv_headclose);
        closeImage.setVisibility(View.GONE);
        headLine = findViewById(R.id.iv_headpline);
        headLine.setVisibility(View.VISIBLE);
        shareButton = (Button) findViewById(R.id.btn_headtext);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_top_right, 0);
        shareButton.setText("");
        shareButton.setVisibility(View.GONE);
        backImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        topBar = (RelativeLayout) findViewById(R.id.mTopbar);
        webView = (MyWebView) findViewById(R.id.mywebview);
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        headTitle = (TextView) findViewById(R.id.tv_headlefttitle);
        headTitle.setVisibility(View.VISIBLE);

        exceptionView = (CustomException) findViewById(R.id.exception_view);
        // Starts in the loaded state so the page is visible; it switches to failed only through
        // onGetUrlFailed.
        exceptionView.loaded();
        exceptionView.setBackgroundColor(Color.WHITE);
        exceptionView.setClickReLoadListener(new ReloadListener(this));

        // The clients need webView and the header views, so they are attached after those are
        // looked up.
        chromeClient = new BrowserChromeClient(this, webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BrowserWebViewClient(this));
        jsBridge = new JsBridgeImpl(this, this);
        // The name "App" must match window.App in the script that
        // BrowserWebViewClient.onPageFinished injects.
        webView.addJavascriptInterface(jsBridge, "App");
        webView.addJavascriptInterface(MoboInit.moboInit, "abc");
        MoboInit.moboInit.init_mobo_down(this, webView, MoboInit.moboInit);

        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Remote debugging is turned on for every DEV_ENV value except 2, and only on API 19 and
        // up, where the method exists.
        if (AppConstants.DEV_ENV != 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView.setDownloadListener(new DownloadStartListener(this));

        shareDialog = OptionDialog.create(new String[]{"分享文章"});
        shareDialog.setOnOptionClickListener(new ArticleOptionHandler(this));
    }

    final void loadUrl(String url) {
        loadUrlWithParams(url, null);
    }

    final void shareArticle() {
        ShareActivity.shareArticle(this, this.article);
    }

    final void updateShareButton() {
        // The share button shows only for an article whose isShared is true; with no article it is
        // hidden.
        if (article != null) {
            if (article.isShared()) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * The chooser offers camera, video and audio capture next to a plain pick of any file type.
     */
    private Intent buildFileChooserIntent() {
        Intent standardIntent = new Intent(Intent.ACTION_GET_CONTENT);
        standardIntent.addCategory(Intent.CATEGORY_OPENABLE);
        standardIntent.setType("*/*");
        Intent chooser = createChooser(buildCameraIntent(), buildVideoIntent(), buildAudioIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, standardIntent);
        return chooser;
    }

    private Intent buildCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each photo gets its own file, named by the current time in milliseconds, under
        // DCIM/browser-photos, which is created if missing.
        File extStorePublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(extStorePublic.getAbsolutePath() + File.separator + "browser-photos");
        file.mkdirs();
        String fileName = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        Uri fileUri = Uri.fromFile(new File(fileName));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        return cameraIntent;
    }

    private Intent buildVideoIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent buildAudioIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    @Override
    public String getPageName() {
        // A missing title gives "null" followed by the suffix.
        return title + "页面";
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public BrowserChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public boolean isTitleChange() {
        // Returns true when the trimmed header text equals pageTitle, that is, when the header
        // still shows the launch title.
        if (pageTitle == null && headTitle.getText().toString() != null)
            return false;
        return pageTitle.equals(headTitle.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // MoboInit's own request codes are forwarded first; the chooser check below is separate,
        // so both can run for one result.
        if (requestCode == MoboInit.ERCODE_CODE || requestCode == MoboInit.MOVICE_CODE) {
            MoboInit.moboInit.onresult(requestCode, resultCode, intent);
        }
        if (requestCode == REQUEST_FILE_CHOOSER && (chromeClient.fileUploadCallback != null || chromeClient.filePathCallback != null)) {
            // The Uri[] callback is served first when both are pending.
            if (chromeClient.filePathCallback != null) {
                handleFileResult(requestCode, resultCode, intent);
            } else if (chromeClient.fileUploadCallback != null) {
                chromeClient.onFileChoosed(resultCode, intent);
            }
        }
    }

    public boolean onBack() {
        // Always shows a confirm dialog and reports the back press as handled; the actual exit is
        // left to CloseClickListener.
        MeetingMessageDialog dialog = new MeetingMessageDialog(this, "确定退出？", "您确定想退出移动审批吗？", true);
        dialog.setOkText("退出");
        dialog.setClickOkListener(new CloseClickListener(this, dialog));
        dialog.setCancelText("点错了");
        dialog.show();
        return true;
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.iv_headback:
                // Back walks the web history first and closes the screen only when there is none;
                // urlOk is reset so the earlier page is not shown as failed.
                if (webView.canGoBack()) {
                    chromeClient.setUrlOk(true);
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_headclose:
                finish();
                break;
            case R.id.iv_headimg:
                // The button stays disabled until onResume re-enables it, so this button cannot
                // start a second screenshot before then.
                headImage.setClickable(false);
                ToastUtil.showToast(WebBrowserActivity.this, "截屏中,请稍等...", Toast.LENGTH_SHORT);
                (new ScreenshotThread(this)).start();
                break;
            case R.id.btn_headtext:
                if (shareDialog.isVisible()) {
                    shareDialog.dismiss();
                } else {
                    shareDialog.show(getSupportFragmentManager(), "share");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();

        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        // An absent title becomes "" for the header, while title stays null for getPageName.
        pageTitle = title;
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "";
        }
        setHead(pageTitle);
        setTopBarVisible(intent.getIntExtra(EXTRA_TOPBAR, TOP_BAR_VISIABLE));
        // -1 marks a plain URL launch with no token step.
        enterFrom = intent.getIntExtra(EXTRA_ENTER_FROM, -1);
        // Created before any token request below, because the FROM_SIGNIN mode passes it to
        // ChatApi.
        messageHandler = new JsonResponseHandler(this, urlSuccessListener, urlErrorListener).
                addCodeKey("code").addDataKey("msg");
        extraUrl = intent.getStringExtra(EXTRA_URL);
        if (enterFrom == -1) {
            url = intent.getStringExtra(EXTRA_URL);
            // An empty URL in a mode that needs one closes the screen at once.
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                loadUrl(url);
            }
        } else if (enterFrom == FROM_URL_WITH_TOKEN) {
            if (TextUtils.isEmpty(extraUrl)) {
                finish();
            } else {
                TokenManager.getInstance().getToken(tokenCallback);
            }
        } else if (enterFrom == FROM_JIAYEAR) {
            // This mode restyles the header before requesting its token.
            View head = findViewById(R.id.rlHead);
            head.setBackgroundColor(0xffebebeb);
            ((TextView) findViewById(R.id.tv_headtitle)).setTextColor(0xff000000);
            ((ImageView) findViewById(R.id.iv_headback)).setImageResource(R.drawable.ic_jiayear_back);
            TokenManager.getInstance().getToken(tokenCallback);
        } else if (enterFrom == FROM_SHARE_URL) {
            // For sharing, the URL is kept in fromUrl and later loaded with the token sent as
            // headers.
            fromUrl = intent.getStringExtra(EXTRA_URL);
            TokenManager.getInstance().getToken(tokenCallback);
        } else {
            TokenManager.getInstance().getToken(tokenCallback);
        }

    }

    @Override
    protected void onDestroy() {
        MoboInit.moboInit.OnDestroy();
        super.onDestroy();
    }

    public void onGetUrlFailed() {
        exceptionView.loadFaile();
    }

    public void onJsIntent(int requestCode) {
        // Reached from the two-argument openFileChooser in BrowserChromeClient, which passes
        // REQUEST_INTENT.
        Intent intent = buildFileChooserIntent();
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks the web history like the header's back button, and falls
        // back to the default behavior when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            chromeClient.setUrlOk(true);
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onLongClick(View v) {
        // Writes the HTML that the App bridge saved after the last finished page to source.html in
        // the external cache and opens it; returning false leaves the long press unconsumed.
        File source = new File(this.getExternalCacheDir(), "source.html");
        FileWriter writer;
        try {
            writer = new FileWriter(source);
            writer.write(jsBridge.getSource());
            writer.flush();
            writer.close();
            FileUtils.openFile(context, source);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onPageFinish() {
        // The close button appears after the first finished page and stays visible.
        if (closeImage.getVisibility() == View.GONE) {
            closeImage.setVisibility(View.VISIBLE);
        }
        // urlOk is set true before each load and cleared by BrowserWebViewClient on an error, so
        // it tells whether this load failed.
        if (chromeClient.isUrlOk()) {
            onPageSuccess();
        } else {
            onGetUrlFailed();
        }
    }

    public void onPageSuccess() {
        exceptionView.loaded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                // Calls onPause by reflection; any failure is printed and leaves resumeNeeded
                // unchanged.
                Class<?> clazz = webView.getClass();
                Method method = clazz.getMethod("onPause");
                method.invoke(webView, (Object[]) null);
                resumeNeeded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the screenshot button that onChildClick disabled.
        if (headImage != null)
            headImage.setClickable(true);
        try {
            if (resumeNeeded) {
                if (webView != null) {
                    Class<?> clazz = webView.getClass();
                    Method method = clazz.getMethod("onResume");
                    method.invoke(webView, (Object[]) null);
                }
                // Cleared even when webView is null, so one pause is matched by at most one
                // resume.
                resumeNeeded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setHead(String title) {
        headTitle.setText(title);
    }
}
