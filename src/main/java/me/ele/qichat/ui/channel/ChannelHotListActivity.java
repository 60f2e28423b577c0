/*
 * Shows a paged list of hot channels in an EasyRecyclerView. On a first-page load, any locally
 * cached JSON is bound at once and the same page is then requested from ChatApi2. The request's
 * callback carries the loadMore flag so the result is handled the same way. bindChannels replaces
 * the adapter contents for a first page, appends for a load-more, and switches to the empty view
 * when the adapter ends up with no items. The refresh, load-more, item-click and error-retry
 * helpers are all built around this activity and can reach its package-private fields and methods.
 */
package me.ele.qichat.ui.channel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.support.util.CacheUtils;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.view.DividerItemDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelHotListActivity extends BaseActivity {

    EasyRecyclerView recyclerView;
    ChannelHotListAdapter adapter;

    /**
     * Name of the internal cache file read for the first page; public static so other classes can
     * refer to the same file.
     */
    public static final String HOT_LIST_CACHE_FILE_NAME = "hot_list_file";

    /**
     * Paging state sent with each request: page starts at 1 with 10 items per page; nothing in
     * this class advances page or reads maxPage.
     */
    int pageSize = 10;
    int page = 1;
    int maxPage = 99;

    @Override
    public String getPageName() {
        return "热门频道页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_channel_result);
        setHead("热门推荐");
        initViews();

        loadChannels(false);
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.rv_channel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChannelHotListAdapter(this);
        // The adapter is attached in progress mode, so the progress view configured below is what
        // shows until data is bound.
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setEmptyView(R.layout.recycler_empty);
        recyclerView.setRefreshListener(new ChannelHotListRefreshListener(this));
        recyclerView.setRefreshingColorResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        adapter.setOnItemClickListener(new ChannelHotListItemClickListener(this));
        // Footers for the end of the list: the load-more layout triggers
        // ChannelHotLoadMoreListener, and the no-more and error layouts replace it in those
        // states.
        adapter.setMore(R.layout.view_rv_footer_loadmore, new ChannelHotLoadMoreListener(this));
        adapter.setNoMore(R.layout.view_rv_footer_nomore);
        adapter.setError(R.layout.view_rv_footer_error);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.shape_divider_gray, 1));

        recyclerView.setErrorView(R.layout.recycler_error);
        recyclerView.setProgressView(R.layout.app_exception);

        // Tapping the full-screen error view retries through ChannelHotRefreshListener.
        recyclerView.getErrorView().setOnClickListener(new ChannelHotRefreshListener(this));
        recyclerView.showProgress();
    }


    /**
     * Only a fresh load reads the cache, so cached rows appear before the network answers; empty,
     * missing or unparseable cache is skipped and only the exception is printed. The network
     * request runs for both fresh loads and load-more, using the current page and pageSize.
     */
    void loadChannels(final boolean loadMore) {
        if (!loadMore) {
            //无论是否加载更多都要读取数据，不过第一页先读取本地缓存
            String channels = CacheUtils.getCacheFromInternal(this, ChannelHotListActivity.HOT_LIST_CACHE_FILE_NAME);
            if (channels != null && !channels.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(channels);
                    bindChannels(jsonObject, loadMore);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        me.ele.qichat.core.api.ChatApi2.getHotChannelList(page, pageSize, new ChannelHotListCallback(this, loadMore));
    }

    void bindChannels(JSONObject json, boolean more) {
        if (!more) {
            // Clearing only on a fresh load means the network first page replaces the cached first
            // page instead of doubling it: 10 cached rows plus 10 fetched rows leave 10, not 20.
            adapter.clear();
        }
        // optJSONArray yields null rather than throwing when "data" is absent or not an array.
        JSONArray jsonArray = json.optJSONArray("data");
        List<ChannelBean> channels = ChannelBean.getChannelListFromJSON(jsonArray);
        adapter.addAll(channels);
        // The empty check runs after adding, so it covers both a fresh load and an append that
        // still leaves the list empty.
        if (adapter.getCount() <= 0) {
            recyclerView.showEmpty();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
