/*
 * Shows the applicant's latest bill in read-only form, reusing the detail screen. The order
 * arrives as Gson JSON in the "order" extra and the ready-made request body in "params". The body
 * only gains a token before being posted, and the answer goes to the shared workflow callback.
 * bindViews reveals the title and hides the footer and navigation controls.
 */
package me.ele.qichat.ui.examine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.support.util.Logger;

import me.ele.qichat.R;
import me.ele.qichat.app.webbean.Order;
import me.ele.qichat.core.api.ChatApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新申请单据
 */
public class LastApplyActivity extends OrderDetailActivity {

    private JSONObject params;



    /**
     * Takes the order from the "order" extra instead of the list, then loads it like the form
     * screen, asking for the bill with the "params" request (requestOrderDetail).
     */
    @Override
    protected void initData() {

        Intent intent = getIntent();

        String jsonString = intent.getStringExtra("params");
        try {
            // If "params" is missing or not valid JSON, params stays null, and the later put in
            // requestOrderDetail throws into its catch, which shows the load error.
            params = new JSONObject(jsonString);
            Logger.i(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String orderDetail = intent.getStringExtra("order");
        Gson gson = new Gson();
        currentOrder = gson.fromJson(orderDetail, Order.class);
        mappedDocType = currentOrder.getMapped_document_type();
        useCachedOrder = true;
        // The base setup runs only after currentOrder, mappedDocType and useCachedOrder hold the
        // intent values.
        super.initData();

    }

    @Override
    protected void requestOrderDetail(String token) {
        try {
            params.put("token", token);
            ChatApi.postWorkflowRequest(params, workflowCallback);
        } catch (Exception e) {
            e.printStackTrace();
            showLoadError();
        }
    }




    @Override
    protected void bindViews() {
        super.bindViews();

        findViewById(R.id.tv_lastapply_title).setVisibility(View.VISIBLE);
        RelativeLayout footer = (RelativeLayout) findViewById(R.id.rl_foot);
        footer.setVisibility(View.GONE);

        findViewById(R.id.iv_prev).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_lastApply).setVisibility(View.INVISIBLE);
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
