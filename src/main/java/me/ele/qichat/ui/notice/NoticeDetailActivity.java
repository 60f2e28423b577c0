/*
 * Shows one notice's HTML in a WebView. onCreate reads the notice and its list position from the
 * intent and first posts the read-count increment. ReadCountCallback then calls loadDetail
 * whatever the outcome. NoticeDetailCallback caches and renders the reply through showDetail, or
 * falls back to loadFromCache. finish hands the position back to NoticeListActivity so it can
 * refetch that one notice.
 */
package me.ele.qichat.ui.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.support.util.Logger;
import com.support.widget.CustomException;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.NoticeListBean;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity {


    WebView mWeb;
    CustomException mExceptionView;

    NoticeListBean notice;
    private int position;

    private HttpCallback detailCallback = new NoticeDetailCallback(this);
    private HttpCallback readCountCallback = new ReadCountCallback(this);

    void showDetail(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing code defaults to 1, so a reply without one counts as a failure.
            int code = json.optInt("code", 1);
            if (code == 0) {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    String content = dataJson.optString("content", "");
                    // A successful reply with empty or missing content leaves the WebView blank
                    // and shows no failure.
                    if (!TextUtils.isEmpty(content)) {
                        mWeb.loadData(content, "text/html;charset=UTF-8", null);
                    }
                }
            } else {
                mExceptionView.loadFaile();
            }
        } catch (Exception e) {
            mExceptionView.loadFaile();
        }
    }

    private void incrementReadCount(NoticeListBean notice) {
        ChatApi.PostincrReadCount(notice.getNotice_id(), readCountCallback);
    }

    final void loadDetail() {
        // loading() shows the progress state; NoticeDetailCallback calls loaded() before rendering
        // or falling back.
        mExceptionView.loading();
        ChatApi.getNotifyDetailInfoWithPost(notice.getNotice_id(), detailCallback);
    }

    final void loadFromCache() {
        // Example: notice id 42 gives the key notice_42, the same key NoticeDetailCallback writes
        // to.
        String key = String.format("%s%s", "notice_", notice.getNotice_id());
        final String content = NoticeCache.GetJsonCacheFromFile(activity, key);
        if (TextUtils.isEmpty(content)) {
            mExceptionView.loadFaile();
        } else {
            showDetail(content);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        String titles = getResources().getString(R.string.title_notify_detail);
        setHead(titles);
        // The intent must carry a NoticeListBean under this key, since incrementReadCount below
        // dereferences it.
        notice = (NoticeListBean) getIntent().getExtras().get("Notice_Detail_Info");
        // Defaults to 0 when absent.
        position = getIntent().getExtras().getInt("position");
        mWeb = (WebView) findViewById(R.id.web_notice_detail);
        mExceptionView = (CustomException) findViewById(R.id.exception_view);
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        if (mExceptionView != null) {
            mExceptionView.setClickReLoadListener(new DetailReloadListener(this));
        }

        incrementReadCount(notice);
    }

    @Override
    public String getPageName() {
        return "通知公告内容页面";
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("position", position);
        // Set on every finish call, so the list receives the position whenever the page closes
        // through finish.
        setResult(NoticeListActivity.DETAIL_RESP, data);
        super.finish();
        Logger.i("NotifyDetailActivity on finish");
    }
}
