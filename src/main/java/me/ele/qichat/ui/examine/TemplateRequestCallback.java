/*
 * Receives the template reply, takes templateContent from the first data entry, caches it keyed by
 * the mapped document type, and renders once the bill detail is also present.
 */
package me.ele.qichat.ui.examine;

import com.support.util.Logger;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONObject;

class TemplateRequestCallback implements HttpCallback {

    final OrderDetailActivity activity;

    TemplateRequestCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    public void onFailure(Exception ex) {
        activity.showLoadError();
        activity.writeLog("连接服务器失败！" + ex.getMessage());
    }

    public void onSuccess(int statusCode, String content) {
        Logger.i("getTemplate 成功！");
        try {
            JSONObject object = new JSONObject(content);
            // An empty data array throws here and ends in showLoadError.
            JSONObject templateObject = object.getJSONArray("data").getJSONObject(0);
            activity.templateArray = templateObject.getJSONArray("templateContent");
            activity.cache.put(activity.mappedDocType, activity.templateArray, 3600);

            // Whichever of the two replies arrives second triggers renderBlocks.
            if (activity.detailObject != null) {
                activity.renderBlocks();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.writeErrorLog(e, content);
            activity.showLoadError();
        }
    }
}
