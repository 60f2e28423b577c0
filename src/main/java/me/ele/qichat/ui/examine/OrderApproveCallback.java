/*
 * Handles the server reply to an approval sent from the detail screen. Code 0 removes the approved
 * order from the shared OrderHolder list and moves to the order now at that position, or the
 * previous one, closing the screen when none remain. Other codes and parse errors show a message,
 * and a connection failure also closes the wait dialog.
 */
package me.ele.qichat.ui.examine;

import android.text.TextUtils;
import android.widget.Toast;

import com.support.util.Logger;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONObject;

class OrderApproveCallback implements HttpCallback {

    final OrderDetailActivity activity;

    OrderApproveCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        Logger.e("连接服务器失败，服务器不可用！失败信息:" + e.getMessage());
        activity.writeErrorLog(e, "审批失败！");
        activity.tos("审批失败！", Toast.LENGTH_SHORT);
        activity.setFieldsEditable(true);
        activity.closeWaitDialog();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        Logger.i("审批结果：" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.getInt("code");

            if (0 == errcode) {
                activity.tos("单据审批成功！");
                // The next order moves into currentPosition. With 3 orders at position 2, removal
                // leaves size 2, so the position drops to 1; with 1 order it drops to -1 and the
                // screen closes.
                OrderHolder.orderList.remove(activity.currentPosition);
                if (activity.currentPosition < OrderHolder.orderList.size()) {
                    activity.loadOrder(activity.currentPosition);
                } else {
                    activity.currentPosition -= 1;
                    if (activity.currentPosition < 0) {
                        activity.tos("所有单据都已审批完毕!");
                        activity.finish();
                    } else {
                        activity.loadOrder(activity.currentPosition);
                    }
                }
                activity.setFieldsEditable(true);
            } else {
                String tips = jsonObject.getString("msg");
                // A blank msg, or the literal text null in any case, falls back to the generic
                // failure text.
                if (TextUtils.isEmpty(tips) || tips.toLowerCase().equals("null")) {
                    tips = "审批失败！";
                }
                activity.tos(tips, Toast.LENGTH_SHORT);
                activity.setFieldsEditable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.tos("单据审批失败！");
            activity.writeErrorLog(e, "执行审批失败！");
            activity.setFieldsEditable(true);
        }
    }
}
