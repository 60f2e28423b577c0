/*
 * Receives the bill detail reply, stores data.p_response_json on the activity and renders once the
 * template is also present; failures are logged and shown as a load error.
 */
package me.ele.qichat.ui.examine;

import com.support.util.Logger;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONObject;

class OrderDetailRequestCallback implements HttpCallback {

    final OrderDetailActivity activity;

    OrderDetailRequestCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    public void onFailure(Exception ex) {
        ex.printStackTrace();
        activity.writeErrorLog(ex, "请求表单详情：onFailure");
        activity.showLoadError();
    }

    public void onSuccess(int statusCode, String content) {
        try {
            Logger.i("请求单据详情成功！");
            JSONObject object = new JSONObject(content);
            JSONObject dataObject = object.getJSONObject("data");
            activity.detailObject = dataObject.getJSONObject("p_response_json");
            // The template may still be loading; in that case TemplateRequestCallback renders when
            // it finishes, since it checks detailObject the same way.
            if (activity.templateArray != null) {
                activity.renderBlocks();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.writeErrorLog(e, content);
            activity.showLoadError();
        }
    }
}
