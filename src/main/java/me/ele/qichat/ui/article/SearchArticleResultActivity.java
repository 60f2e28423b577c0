/*
 * Shows article search results for the keyword from the launching intent, in a paged list.
 * onCreate builds the list and adapter before creating the presenter, then resets the presenter to
 * fetch page 1. The adapter's load-more footer asks for each next page. Results and failures come
 * back through the ArticleResultView methods, which choose between the list, the empty view and
 * the error views. Tapping a row fetches a token and passes the row position to
 * ArticleDetailCallback.
 */
package me.ele.qichat.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.support.util.NetworkUtils;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.app.view.DividerItemDecoration;
import me.ele.qichat.core.util.TokenManager;

/**
 * 文章
 */
public class SearchArticleResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnItemClickListener,
        RecyclerArrayAdapter.OnLoadMoreListener, ArticleResultView {

    private static final String TAG = SearchArticleResultActivity.class.getSimpleName();

    EasyRecyclerView recyclerView;

    private ArticleSearchPresenter presenter;
    ArticleResultAdapter adapter;
    private String keyword;

    /**
     * Time in milliseconds of the last accepted row tap, used for the one-second debounce in
     * onItemClick.
     */
    private long lastClickTime = 0;

    private void initRecyclerView() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.rv_channel);
        recyclerView.setEmptyView(R.layout.recycler_empty);
        recyclerView.setProgressView(R.layout.app_exception);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArticleResultAdapter(this, keyword);
        adapter.setOnItemClickListener(this);
        // Must run after the adapter is created, because addMoreView does nothing while adapter is
        // null.
        addMoreView();
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.shape_divider_gray, 1));
        showRecycler();
    }

    private void showErrorView() {
        recyclerView.setErrorView(R.layout.recycler_error);
        recyclerView.showError();
        // The error layout is replaced for each case, so the click listener is attached to the
        // view just installed.
        recyclerView.getErrorView().setOnClickListener(new ProgressRetryClickListener(this));
    }

    private void showNetworkErrorView() {
        recyclerView.setErrorView(R.layout.recycler_network_error);
        recyclerView.showError();
        recyclerView.getErrorView().setOnClickListener(new ProgressResumeClickListener(this));
    }

    public static void startArticleResultActivity(Context context, String keyword) {
        Intent intent = new Intent(context, SearchArticleResultActivity.class);
        intent.putExtra("key", keyword);
        context.startActivity(intent);
    }

    @Override
    public void addArticles(List<ArticleBean> articles) {
        adapter.addAll(articles);
    }

    @Override
    public void addMoreView() {
        if (adapter != null) {
            adapter.setMore(R.layout.view_rv_footer_loadmore, this);
            adapter.setNoMore(R.layout.view_rv_footer_nomore);
            // Sets the footers for loading, end of results and a load error; taps on the error
            // footer go to ResumeMoreClickListener.
            adapter.setError(R.layout.view_rv_footer_error).setOnClickListener(new ResumeMoreClickListener(this));
        }
    }

    @Override
    public void clearData() {
        adapter.clear();
    }

    @Override
    public String getPageName() {
        return "文章结果页";
    }

    @Override
    public void loadFailed() {
        // When rows are already shown, a failed page pauses the footer and keeps the list. With no
        // rows, the error view shown depends on whether the network is connected.
        if (adapter.getCount() > 0) {
            showRecycler();
            adapter.pauseMore();
        } else {
            if (NetworkUtils.isConnected(this)) {
                showErrorView();
            } else {
                showNetworkErrorView();
            }
        }
    }

    @Override
    public void loadSuccess() {
        // Called after the rows are added, so a count of zero means the first page came back
        // empty.
        if (adapter.getCount() == 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_channel_result);
        if (getIntent() != null) {
            keyword = getIntent().getStringExtra("key");
        }
        setHead("结果");
        initRecyclerView();
        presenter = new ArticleSearchPresenter(this);
        onRefresh();
        // Shows the progress view while the first request is in flight.
        recyclerView.showProgress();
    }

    @Override
    public void onItemClick(int position) {
        long curClickTime = System.currentTimeMillis();
        // Taps less than 1000 ms after the last accepted one are dropped. After a tap accepted at
        // t, one at t+600 is dropped and one at t+1100 is accepted.
        if (curClickTime - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = curClickTime;
        }

        TokenManager.getInstance().getToken(new ArticleDetailCallback(this, position));
    }

    @Override
    public void onLoadMore() {
        // Requests the presenter's current page, which ParseArticleTask moves forward after each
        // success.
        presenter.get(2, keyword);
    }

    @Override
    public void onRefresh() {
        presenter.reset(2, keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showEmpty() {
        recyclerView.showEmpty();
    }

    @Override
    public void showError() {
        recyclerView.showError();
    }

    @Override
    public void showRecycler() {
        recyclerView.showRecycler();
    }

    @Override
    public void stopLoad() {
        adapter.stopMore();
    }
}
