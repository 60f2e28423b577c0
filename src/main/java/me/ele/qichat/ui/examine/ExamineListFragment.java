/*
 * Shows one paged list of orders to examine, fetched from a workflow service and reloaded on
 * pull-down, reload or resume. Each load first gets a token from TokenManager;
 * ExamineTokenCallback then calls postCurrPage, and the reply goes to OrderListCallback, which
 * fills orders and updates the refresh layout, list footer and exception view. pageIndex and
 * loadingMore are shared with those callbacks. onLoadMore advances the page before the request,
 * and showLoadFailure or an empty later page steps it back. The visible fragment publishes its
 * orders through OrderHolder for the detail screen.
 */
package me.ele.qichat.ui.examine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.support.util.Logger;
import com.support.widget.CustomException;
import com.support.widget.swipyRefreshLayout.OnRefreshListener;
import com.support.widget.swipyRefreshLayout.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseFragment;
import me.ele.qichat.app.contacts.OrderListAdapter;
import me.ele.qichat.app.contacts.TabPagerAdapter;
import me.ele.qichat.app.webbean.Order;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.core.widgets.LoadMoreListener;
import me.ele.qichat.core.widgets.MyListView;

import org.json.JSONObject;

public class ExamineListFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener, LoadMoreListener {
    SwipyRefreshLayout refreshLayout;
    MyListView listView;
    OrderListAdapter adapter;
    CustomException exceptionView;
    /**
     * 0 requests the pending audit list and reloads on every resume after the first; any other
     * value requests already-audited items.
     */
    int listType;
    private View rootView;
    /**
     * 查看当前用户是否拉加载更多
     */
    boolean loadingMore;

    /**
     * Set by refreshLabelAll; OrderListCallback notifies and clears it only when the first page
     * comes back empty.
     */
    TabPagerAdapter labelAdapter;

    /**
     * 查看当前时间
     */
    long requestTime;
    /**
     * 每次查询的最多记录数
     **/
    private final int pageSize = 10;
    /**
     * 起始查询页
     **/
    int pageIndex = 1;
    /**
     * 获取当前用户的UserId
     */
    String userId = AppConstants.getUserId();
    private String documentType = "ALL";
    /**
     * The list given to the adapter and, while visible, to OrderHolder. OrderListCallback clears
     * it on refresh and appends to it on load more.
     */
    List<Order> orders = new ArrayList<Order>();

    /**
     * Makes the first onResume load regardless of listType, and stops refreshLabelAll from loading
     * before that.
     */
    private boolean firstLoad = true;

    private boolean hasLoaded = false;

    public ExamineListFragment() {
    }

    public static ExamineListFragment newInstance(int listType, String documentType) {
        ExamineListFragment fragment = new ExamineListFragment();
        Bundle bundle = new Bundle();
        // The same key spelling is read back in onCreate and sent to the detail screen in
        // onItemClick.
        bundle.putInt("listype", listType);
        bundle.putString("document_type", documentType);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt("listype");
            documentType = getArguments().getString("document_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_examine_list, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Undoes the increment from onLoadMore so the next scroll retries the same page; a failed load
     * of page 3 leaves pageIndex at 2. A failed refresh keeps pageIndex at 1.
     */
    final void showLoadFailure() {
        if (loadingMore && pageIndex > 1) {
            --pageIndex;
            loadingMore = false;
        }
        refreshLayout.setRefreshing(false);
        this.listView.setIsLoading(false, "加载失败！");
        exceptionView.loadFaile();
    }

    /**
     * Wires the refresh layout, list and exception view; the first request itself is sent from
     * onResume.
     */
    public void initView(View rootView) {
        exceptionView = (CustomException) rootView.findViewById(R.id.exception_view);
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swiplayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 自动刷新
        refreshLayout.setRefreshing(true);
        this.adapter = new OrderListAdapter(getActivity(), listType, orders);
        this.listView = (MyListView) rootView.findViewById(R.id.mlv_examines);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnLoadMoreListener(this);
        if (null != exceptionView) {
            exceptionView.setClickReLoadListener(new ReloadListener(this));
            exceptionView.loaded();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Passes the tapped row's position and the list type. OrderApproveCallback later uses the
        // detail screen's position as an index into OrderHolder.orderList.
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("currpos", position);
        intent.putExtra("listype", this.listType);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the token request, so the failure paths can roll it back.
        ++pageIndex;
        loadingMore = true;
        Logger.i("onLoadMore");
        TokenManager.getInstance().getToken(this.tokenCallback);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and hides the footer until a successful load re-enables it. requestTime
        // is the start point for the timing logs in both callbacks.
        loadingMore = false;
        pageIndex = 1;
        this.listView.setFooterEnable(false);
        this.listView.setFooterVisible(false);
        requestTime = System.currentTimeMillis();
        Logger.i("onRefresh:" + requestTime);
        TokenManager.getInstance().getToken(this.tokenCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always loads; after that, only the pending list (listType 0) reloads.
        if (firstLoad) {
            firstLoad = false;
            onRefresh();
        } else if (this.listType == 0) {
            onRefresh();
        }
    }

    public void postCurrPage(String token) {
        try {
            JSONObject request = new JSONObject();
            JSONObject data = new JSONObject();

            // The request asks for rows by range; with pageSize 10 and pageIndex 3, start is 20
            // and end is 30.
            int start = pageSize * (pageIndex - 1);
            int end = pageSize * pageIndex;

            data.put("userName", AppConstants.getUserCode());
            data.put("p_document_type", documentType);
            data.put("start", start);
            data.put("end", end);

            request.put("data", data);
            // listType 0 selects getAuditList; any other value selects getAuditedList.
            request.put("serviceName", (this.listType == 0) ? "getAuditList" : "getAuditedList");
            request.put("token", token);
            // 不记录 token
            Logger.i(data.toString());
            ChatApi.postWorkflowRequest(request, this.listCallback);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            this.showLoadFailure();
        }
    }

    /**
     * Created once per fragment; both callbacks keep this fragment and write its fields directly.
     */
    HttpCallback listCallback = new OrderListCallback(this);

    /**
     * 刷新tab标签，加载所有
     *
     * @param pagerAdapter 加载完成后需要刷新的标签适配器
     */
    public void refreshLabelAll(TabPagerAdapter pagerAdapter) {
        // Stored even when the method returns early, so a later empty first page can still notify
        // it.
        this.labelAdapter = pagerAdapter;
        // 第一次不执行
        if (firstLoad || this.listType != 0) {
            return;
        }
        onRefresh();
    }

    TokenCallback tokenCallback = new ExamineTokenCallback(this);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Publishes this list to OrderHolder on every visibility-hint change, whether becoming
        // visible or hidden.
        if (null == this.orders) return;
        OrderHolder.orderList = orders;
    }
}
