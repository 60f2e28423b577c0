/*
 * Handles the feedback submission reply, closing the wait dialog first. The activity finishes only
 * when code is the string 0 and msg is exactly 新建成功. Any other code or msg shows the failure
 * toast. An empty body, unparsable JSON or a missing key shows the empty-data toast, and a network
 * failure shows the retry toast.
 */
package me.ele.qichat.ui.notice;

import android.text.TextUtils;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.CommonUtil;

import com.support.util.Logger;

import org.json.JSONObject;

class FeedbackCallback implements HttpCallback {

    final FeedbackActivity activity;

    FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        CommonUtil.showToast("网络走神了,请稍后重试");
        activity.closeWaitDialog();
    }

    @Override
    public void onSuccess(int code, String stringData) {
        //    {"code": "0", "msg": "新建成功"}
        activity.closeWaitDialog();
        Logger.i("response", stringData);
        if (!TextUtils.isEmpty(stringData)) {
            try {
                JSONObject json = new JSONObject(stringData);
                String msg_code = json.getString("code");
                // code is read with getString, so a numeric 0 in the JSON is converted and still
                // matches.
                if (msg_code.equals("0")) {
                    String msg = json.getString("msg");
                    if("新建成功".equals(msg)){
                        CommonUtil.showToast("反馈成功");
                        activity.finish();
                    }else{
                        CommonUtil.showToast("反馈失败");
                    }
                } else {
                    CommonUtil.showToast("反馈失败");
                }

            } catch (Exception e) {
                CommonUtil.showToast("数据为空");
            }
        } else {
            CommonUtil.showToast("数据为空");
        }
    }
}
