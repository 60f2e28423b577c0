/*
 * Screen where the user types a keyword and searches channels. It serves as the ChannelSearchView
 * for a ChannelSearchPresenter: results come back through clearData, addDatas, and then
 * loadSuccess or loadFailed. The load-more footer calls onLoadMore for the next page of the same
 * keyword. Tapping a row opens the channel info screen, and taps less than a second apart are
 * ignored.
 */
package me.ele.qichat.ui.channel;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Button;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.support.util.NetworkUtils;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.view.ClearEditText;
import me.ele.qichat.app.view.DividerItemDecoration;
import me.ele.qichat.utils.SoftInputUtils;

public class ChannelSearchActivity extends BaseActivity implements ChannelSearchView, SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnLoadMoreListener {

    EasyRecyclerView recyclerView;
    ChannelSearchAdapter adapter;

    private Button searchButton;
    private ClearEditText searchInput;
    private String keyword = "";
    private ChannelSearchPresenter presenter;

    /**
     * addMoreView must run after the adapter is created and before setAdapterWithProgress, because
     * it does nothing while adapter is null.
     */
    private void initViews(){
        searchButton = (Button) findViewById(R.id.btn_search);
        searchInput = (ClearEditText) findViewById(R.id.et_search);
        recyclerView = (EasyRecyclerView) findViewById(R.id.rv_channel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(R.layout.recycler_empty);
        recyclerView.setProgressView(R.layout.app_exception);
        adapter = new ChannelSearchAdapter(this);
        adapter.setOnItemClickListener(this);
        this.addMoreView();
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.shape_divider_gray, 1));
        this.showRecycler();
        searchButton.setOnClickListener(new SearchBackClickListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new ChannelSearchTextWatcher(this));
    }

    private void showErrorView(){
        recyclerView.setErrorView(R.layout.recycler_error);
        recyclerView.showError();
        recyclerView.getErrorView().setOnClickListener(new ChannelSearchErrorRetryListener(this));
    }

    private void showNetworkErrorView(){
        recyclerView.setErrorView(R.layout.recycler_network_error);
        recyclerView.showError();
        recyclerView.getErrorView().setOnClickListener(new ChannelSearchNetworkRetryListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_channel);
        initViews();
        presenter = new ChannelSearchPresenter(this);
    }

    /**
     * Empty or whitespace-only input only shows a toast. Otherwise the trimmed text becomes the
     * stored keyword, the presenter is reset to page 1 so old rows are cleared when results
     * arrive, the keyboard closes and progress is shown.
     */
    final void search(){
        if(TextUtils.isEmpty(searchInput.getText().toString().trim())) {
           toast("搜索内容不能为空");
        } else {
            keyword = searchInput.getText().toString().trim();
            presenter.reset(1, keyword);
            SoftInputUtils.closedSoftInput(this);
            recyclerView.showProgress();
        }
    }

    @Override
    public void addDatas(List<ChannelBean> datas) {
        adapter.addAll(datas);
    }

    /**
     * Load-more calls onLoadMore on this activity, no-more marks the end of results, and the error
     * footer retries through ChannelSearchFooterRetryListener.
     */
    @Override
    public void addMoreView() {
        if(adapter!=null){
            adapter.setMore(R.layout.view_rv_footer_loadmore, this);
            adapter.setNoMore(R.layout.view_rv_footer_nomore);
            adapter.setError(R.layout.view_rv_footer_error).setOnClickListener(new ChannelSearchFooterRetryListener(this));
        }
    }

    @Override
    public void clearData() {
        adapter.clear();
    }

    @Override
    public String getPageName() {
        return "搜索公众号页";
    }

    /**
     * When rows are already shown, a failure only pauses the footer and keeps the existing
     * results. With no rows, the full error view is shown, using the network variant when
     * NetworkUtils reports no connection.
     */
    @Override
    public void loadFailed() {
        if(adapter.getCount() > 0) {
            this.showRecycler();
            adapter.pauseMore();
        } else {
            if(NetworkUtils.isConnected(this))
                showErrorView();
            else
                showNetworkErrorView();
        }
    }

    /**
     * Called after addDatas, so a count of zero means the search returned nothing.
     */
    @Override
    public void loadSuccess() {
        if(adapter.getCount()==0) {
            this.showEmpty();
        } else {
            this.showRecycler();
        }
    }

    @Override
    public void showEmpty(){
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

    /**
     * With lastClickTime at 5000 ms, a tap at 5600 ms is dropped and a tap at 6100 ms opens the
     * channel and becomes the new reference. Starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    @Override
    public void onItemClick(int position) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;
        ChannelInfoActivity.startChannelInfoActivity(this, adapter.getItem(position), null);
    }

    /**
     * Uses the keyword stored by the last search, not the current input text, so editing the field
     * does not change which results are paged.
     */
    @Override
    public void onLoadMore() {
        presenter.get(1, this.keyword);
    }

    /**
     * reset sets refreshing, so existing rows are cleared only when the response arrives, not
     * immediately.
     */
    @Override
    public void onRefresh() {
        presenter.reset(1, this.keyword);
    }
}
