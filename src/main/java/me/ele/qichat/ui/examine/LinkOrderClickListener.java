/*
 * Opens LinkOrderActivity for one related bill, passing the config's subModule as "tplname", its
 * service, and the bill id.
 */
package me.ele.qichat.ui.examine;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * 关联单据
 */
class LinkOrderClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;
    final JSONObject config;
    final String orderId;

    LinkOrderClickListener(OrderDetailActivity activity, JSONObject config, String orderId) {
        this.activity = activity;
        this.config = config;
        this.orderId = orderId;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, LinkOrderActivity.class);
        // optString yields an empty string when a key is missing, so these extras are never null.
        intent.putExtra("tplname", config.optString("subModule"));// 用于寻找本地模板
        intent.putExtra("service", config.optString("service"));
        intent.putExtra("orderid", orderId);
        activity.startActivity(intent);
    }
}
