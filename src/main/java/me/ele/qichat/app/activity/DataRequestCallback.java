/*
 * Completes a request that was started with a wait dialog, closing the dialog on either outcome. A
 * network failure shows a retry toast. A successful body is only checked for being non-empty,
 * parseable JSON, with a toast when it is not, and the parsed object is not kept.
 */
package me.ele.qichat.app.activity;

import android.text.TextUtils;

import com.support.util.Logger;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.CommonUtil;

import org.json.JSONObject;

class DataRequestCallback implements HttpCallback {
    final MainActivity activity;

    DataRequestCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        CommonUtil.showToast("网络走神了,请稍后重试");
        activity.closeWaitDialog();
    }

    @Override
    public void onSuccess(int statusCode, String json) {
        activity.closeWaitDialog();
        Logger.i("response", json);

        if (!TextUtils.isEmpty(json)) {
            try {
                // Parsed only to validate; any exception, not just a JSONException, triggers the
                // empty-data toast.
                new JSONObject(json);
            } catch (Exception e) {
                CommonUtil.showToast("数据为空");
            }
        } else {
            CommonUtil.showToast("数据为空");
        }
    }
}
