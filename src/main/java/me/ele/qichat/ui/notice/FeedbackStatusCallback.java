/*
 * Handles a status reply for FeedbackActivity: it closes the wait dialog, logs the body, then
 * parses it and reads the status key. An empty body, unparsable JSON or a missing status key shows
 * the empty-data toast. A network failure shows the retry toast.
 */
package me.ele.qichat.ui.notice;

import android.text.TextUtils;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.CommonUtil;

import com.support.util.Logger;

import org.json.JSONObject;

class FeedbackStatusCallback implements HttpCallback {

    final FeedbackActivity activity;

    FeedbackStatusCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        CommonUtil.showToast("网络走神了,请稍后重试");
        activity.closeWaitDialog();
    }

    @Override
    public void onSuccess(int code, String stringData) {
        activity.closeWaitDialog();
        Logger.i("response", stringData);
        if (!TextUtils.isEmpty(stringData)) {
            try {
                JSONObject json = new JSONObject(stringData);
                String status = json.getString("status");
            } catch (Exception e) {
                CommonUtil.showToast("数据为空");
            }
        } else {
            CommonUtil.showToast("数据为空");
        }
    }
}
