/*
 * Lists notices page by page with pull-to-refresh, load-more and a retry view. onRefresh clears
 * the shared notices list and loads page 1. NoticeLoadMoreListener advances page before calling
 * loadPage, and parseNotices appends each reply and decides whether more pages may follow. Item
 * taps go to NoticeItemClickListener. When the detail page returns DETAIL_RESP with a position,
 * only that notice is fetched again through NoticeRefreshCallback.
 */
package me.ele.qichat.ui.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.support.util.Logger;
import com.support.util.NetworkUtil;
import com.support.util.ToastUtil;
import com.support.widget.CustomException;
import com.support.widget.swipyRefreshLayout.OnRefreshListener;
import com.support.widget.swipyRefreshLayout.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.NoticeListBean;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.CommonUtil;
import me.ele.qichat.core.widgets.MyListView;
import me.ele.qichat.ui.chat.ResponseCodeException;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity implements OnRefreshListener {

    private CustomException exceptionView;
    SwipyRefreshLayout refreshLayout;

    public NoticeListAdapter mCardArrayAdapter;
    public MyListView mListView;
    /**
     * 1-based page number; onRefresh resets it to 1 and NoticeLoadMoreListener raises it.
     */
    int page = 1;
    /**
     * Rows asked for per request; parseNotices compares each reply's row count against it.
     */
    public int mPageSize = 10;
    public Boolean isDoing = false;

    List<NoticeListBean> notices = new ArrayList<>();

    long timestamp = 0;

    /**
     * Request code for the detail page, paired with the result code NoticeDetailActivity.finish
     * sets; onActivityResult acts only on this pair.
     */
    public static final int DETAIL_REQ = 10011;
    public static final int DETAIL_RESP = 10012;

    private AdapterView.OnItemClickListener itemClickListener = new NoticeItemClickListener(this);

    void parseNotices(String data) throws ResponseCodeException, JSONException {
        Logger.i(String.format("NoticeList[%s]", data));

        JSONObject json = new JSONObject(data);

        String code = json.optString("code");

        // code is accepted only as the string 0 or 200. Anything else, including a missing code,
        // throws ResponseCodeException before the list is touched.
        if (code.equals("0") || "200".equals(code)) {
            // success
        } else {
            Logger.e("error server code...");
            throw new ResponseCodeException(code);
        }

        int oldsize = 0;
        int newsize = 0;
        if (null == notices) {
            notices = new ArrayList<>();
        } else {
            oldsize = notices.size();
        }

        // Without a data key nothing is added and offset is 0.
        if (json.has("data")) {
            notices.addAll(CommonUtil.convertJsonList(json.getString("data"), NoticeListBean[].class));
            newsize = notices.size();
        } else {
            newsize = oldsize;
        }

        // Example: with mPageSize 10, 10 new rows give hasMore true. 7 or 0 new rows give false,
        // so the footer hides and shows the no-more text.
        int offset = newsize - oldsize;
        boolean hasMore = offset > 0 && offset % mPageSize == 0;

        mListView.setFooterVisible(hasMore);
        mListView.setIsLoading(false, hasMore ? "加载更多数据" : "没有更多数据啦~");

        // This depends on the total rows listed, not only on this response's rows.
        if (newsize == 0) {
            showEmpty();
        }

        mCardArrayAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        exceptionView = (CustomException) findViewById(R.id.exception_view);

        mCardArrayAdapter = new NoticeListAdapter(this, getLayoutInflater(), notices);
        mListView = (MyListView) findViewById(R.id.notice_item_cards);
        mListView.setAdapter(mCardArrayAdapter);
        mListView.setOnLoadMoreListener(new NoticeLoadMoreListener(this));

        if (exceptionView != null) {
            exceptionView.setClickReLoadListener(new NoticeReloadListener(this));
        }
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Starts the first load of page 1. The views must already be found, because onRefresh and
        // loadPage use exceptionView, refreshLayout, mCardArrayAdapter and mListView.
        this.onRefresh();

        mListView.setOnItemClickListener(itemClickListener);
    }

    final void loadPage() {
        // The footer is hidden and disabled while a request is in flight; parseNotices sets its
        // visibility again from hasMore.
        mListView.setFooterEnable(false);
        mListView.setFooterVisible(false);
        ChatApi.PostNoticeListApi(getLoginUserId(), page, mPageSize, listCallback);
    }

    final void showEmpty() {
        exceptionView.setNoDataDefaultHit();
        exceptionView.setVisible(false, true);
    }

    private final HttpCallback listCallback = new NoticeListCallback(this);

    private void showLoadError(String message) {
        // reportLoadError passes an empty message, so it shows no toast and only switches the
        // exception view: load failure when online, network error otherwise.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(this, "加载失败,请稍后重试！", Toast.LENGTH_LONG);
        }
        if (NetworkUtil.isConnected(this)) {
            exceptionView.loadFaile();
        } else {
            exceptionView.setNetworkException();
            exceptionView.setVisible(false, true);
        }
    }

    final void reportLoadError() {
        showLoadError("");
    }

    @Override
    public String getPageName() {
        return "通知公告列表页面";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DETAIL_REQ:
                switch (resultCode) {
                    case DETAIL_RESP:
                        if (data == null) break;
                        // -1 marks a missing position and stops the refetch.
                        int position = data.getIntExtra("position", -1);

                        if (position == -1) break;
                        //重新获取该条通知
                        selectedPosition = position;
                        // Page position + 1 with size 1 fetches the single notice at that
                        // zero-based position. Example: position 3 asks for page 4 of size 1, the
                        // fourth notice.
                        ChatApi.PostNoticeListApi(getLoginUserId(), position + 1, 1, readCountCallback);
                        break;
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        String title = getIntent().getStringExtra("activity_title");
        if (TextUtils.isEmpty(title)) {
            setHead("通知公告");
        } else {
            setHead(title);
        }
        initViews();
    }

    private HttpCallback readCountCallback = new NoticeRefreshCallback(this);
    int selectedPosition = -1;

    @Override
    public void onRefresh() {
        // Hides any error or empty view, empties the list the adapter shows, and restarts at page
        // 1.
        exceptionView.loaded();
        refreshLayout.setRefreshing(true);
        if (notices != null) {
            notices.clear();
        }
        if (mCardArrayAdapter != null) {
            mCardArrayAdapter.notifyDataSetChanged();
        }
        page = 1;
        loadPage();
    }
}
