/*
 * Detail screen for a linked bill opened by LinkOrderClickListener. initData reads the template
 * name, service and order id from the intent before the base setup runs. requestOrderDetail posts
 * a getRelatedBill request with that id to the given service, and the reply goes to the shared
 * workflow callback. bindViews retitles the page and hides the previous and next arrows.
 */
package me.ele.qichat.ui.examine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import me.ele.qichat.R;
import me.ele.qichat.core.api.ChatApi;

import org.json.JSONObject;

/**
 * 关联房源
 */
public class LinkOrderActivity extends OrderDetailActivity {

    private String service;
    private String orderId;


    @Override
    protected void requestOrderDetail(String token) {

        try {
            JSONObject data = new JSONObject();
            data.put("id", orderId); //标识
            JSONObject request = new JSONObject();
            request.put("data", data);
            request.put("serviceName", "getRelatedBill");
            request.put("token", token);
            ChatApi.postLinkOrderRequest(service, request, workflowCallback);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the latest-bill screen, failures here are also written to the error log
            // before the load error is shown.
            writeErrorLog(e, e.getMessage());
            showLoadError();
        }

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // "tplname" carries the clicked config's subModule.
        mappedDocType = intent.getStringExtra("tplname");
        service = intent.getStringExtra("service");
        orderId = intent.getStringExtra("orderid");
        useCachedOrder = true;
        super.initData();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        TextView titleView = (TextView) findViewById(R.id.tv_lastapply_title);
        titleView.setText("关联房源");
        titleView.setVisibility(View.VISIBLE);

        findViewById(R.id.iv_prev).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
