/*
 * Shows channel search results for a keyword passed in the launching intent under key. On creation
 * it resets a ChannelSearchPresenter to page 1 for that keyword and shows progress. As the
 * ChannelSearchView, it receives clearData, addDatas, and then loadSuccess or loadFailed, while
 * the load-more footer pages through further results. Tapping a row opens the channel info screen,
 * and taps less than a second apart are ignored.
 */
package me.ele.qichat.ui.channel;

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
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.view.DividerItemDecoration;

public class SearchChannelResultActivity extends BaseActivity implements ChannelSearchView, SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener,
        RecyclerArrayAdapter.OnLoadMoreListener{

    EasyRecyclerView recyclerView;
    ChannelSearchAdapter adapter;
    private String keyword;
    private ChannelSearchPresenter presenter;

    /**
     * addMoreView is called after the adapter exists and before setAdapterWithProgress, since it
     * does nothing while adapter is null.
     */
    private void initViews(){
        recyclerView = (EasyRecyclerView) findViewById(R.id.rv_channel);
        recyclerView.setEmptyView(R.layout.recycler_empty);
        recyclerView.setProgressView(R.layout.app_exception);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChannelSearchAdapter(this);
        adapter.setOnItemClickListener(this);
        this.addMoreView();
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.shape_divider_gray, 1));
        recyclerView.showRecycler();
    }

    private void showErrorView(){
        recyclerView.setErrorView(R.layout.recycler_error);
        recyclerView.showError();
        recyclerView.getErrorView().setOnClickListener(new ResultErrorRetryListener(this));
    }

    private void showNetworkErrorView(){
        recyclerView.setErrorView(R.layout.recycler_network_error);
        recyclerView.showError();
        recyclerView.getErrorView().setOnClickListener(new ResultNetworkRetryListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_channel_result);
        // The keyword is read once here; refresh and load-more both reuse it for the life of the
        // screen.
        if(getIntent()!=null) {
            keyword = getIntent().getStringExtra("key");
        }
        this.setHead("结果");
        initViews();
        presenter = new ChannelSearchPresenter(this);
        // onRefresh sends the first request directly. showProgress follows so the progress view
        // replaces the recycler shown in initViews until the response arrives.
        this.onRefresh();
        recyclerView.showProgress();
    }

    /**
     * Launch helper; the keyword travels under the same key extra that onCreate reads.
     */
    public static void startChannelResultActivity(Context context, String keyword) {
        Intent intent = new Intent(context, SearchChannelResultActivity.class);
        intent.putExtra("key", keyword);
        context.startActivity(intent);
    }

    @Override
    public void addDatas(List<ChannelBean> datas) {
        adapter.addAll(datas);
    }

    @Override
    public void addMoreView() {
        if(adapter!=null){
            adapter.setMore(R.layout.view_rv_footer_loadmore, this);
            adapter.setNoMore(R.layout.view_rv_footer_nomore);
            adapter.setError(R.layout.view_rv_footer_error).setOnClickListener(new ResultFooterRetryListener(this));
        }
    }

    @Override
    public void clearData() {
        adapter.clear();
    }

    @Override
    public String getPageName() {
        return "公众号结果页";
    }

    /**
     * Existing rows are kept and only the footer pauses. With no rows, the whole list is replaced
     * by the error view, using the network variant when no connection is reported.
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
     * Runs after addDatas, so zero items here means the search found nothing.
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
     * Taps within 1000 ms of the last accepted one are ignored: after a tap at 2000 ms, one at
     * 2900 ms is dropped and one at 3000 ms goes through.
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
     * Passes sort type 1 and the fixed keyword; because the keyword is unchanged, the presenter
     * keeps its current page.
     */
    @Override
    public void onLoadMore() {
        presenter.get(1, this.keyword);
    }

    @Override
    public void onRefresh() {
        presenter.reset(1, this.keyword);
    }
}
