/*
 * Parses a page of orders from the workflow reply and applies it to the list fragment's shared
 * state and views. A msg other than success marks the load as failed, and an empty data array
 * either ends paging or shows the no-data view. Otherwise each row becomes an Order, which
 * replaces the list on refresh or is appended on load more. Exceptions, including row conversion
 * errors, go through showLoadFailure.
 */
package me.ele.qichat.ui.examine;

import android.view.View;

import com.support.util.Logger;

import me.ele.qichat.app.webbean.Order;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderListCallback implements HttpCallback {

    final ExamineListFragment fragment;

    OrderListCallback(ExamineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        Logger.i("getList 用时：" + (System.currentTimeMillis() - fragment.requestTime));
        e.printStackTrace();
        e.printStackTrace();
        fragment.showLoadFailure();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String resultMsg = jsonObject.optString("msg");
            JSONArray dataArray = jsonObject.optJSONArray("data");
            // A missing data array counts as zero rows and takes the empty branch.
            int jsonNum = (dataArray == null ? 0 : dataArray.length());

            if (!"success".equalsIgnoreCase(resultMsg)) {
                Logger.i("请求待办列表失败！msg:" + resultMsg);
                fragment.refreshLayout.setRefreshing(false);
                fragment.listView.setIsLoading(false, "加载失败！");
                fragment.exceptionView.loadFaile();
                return;
            } else if (jsonNum == 0) {
                // 无数据
                if (fragment.pageIndex > 1) {
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.listView.setIsLoading(false, "单据已经全部加载完毕！");
                    --fragment.pageIndex;
                } else {
                    fragment.adapter.notifyDataSetChanged();
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.listView.setIsLoading(false);
                    fragment.exceptionView.setNoDataDefaultHit();
                    fragment.exceptionView.setVisible(false, true);
                    if (null != fragment.labelAdapter) {
                        fragment.labelAdapter.notifyDataSetChanged();
                        fragment.labelAdapter = null;
                    }
                }
                return;
            }

            // A refresh replaces the list; load more appends, so page 2 adds up to 10 rows after
            // the first 10.
            if (!fragment.loadingMore) {
                fragment.orders.clear();
            }
            for (int i = 0; i < jsonNum; ++i) {
                Order order = (Order) CommonUtil.convertJson(dataArray.getString(i), Order.class);
                // Audited rows (listType 1) get the current user's id as their userName.
                if (fragment.listType == 1) order.setUserName(fragment.userId);
                fragment.orders.add(order);
            }

            // Only the visible tab republishes to OrderHolder, so the detail screen indexes the
            // list of the tab on screen.
            if (fragment.getUserVisibleHint()) {
                OrderHolder.orderList = fragment.orders;
            }

            fragment.adapter.notifyDataSetChanged();
            fragment.refreshLayout.setRefreshing(false);
            fragment.listView.setIsLoading(false);
            fragment.exceptionView.loaded();
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.listView.setFooterEnable(true);
            fragment.listView.setFooterVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showLoadFailure();
        }
    }
}
