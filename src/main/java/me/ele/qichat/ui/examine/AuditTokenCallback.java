/*
 * Completes an approval once a token arrives. On success it packs the current order, the user
 * code, the chosen action and the typed suggestion into an audit request and posts it with the
 * activity's audit callback. On failure it shows a toast, re-enables the form fields and closes
 * the wait dialog.
 */
package me.ele.qichat.ui.examine;

import com.support.util.Logger;
import com.support.util.ToastUtils;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

class AuditTokenCallback extends TokenCallback {

    final OrderDetailActivity activity;
    final String action;

    AuditTokenCallback(OrderDetailActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    public void onError() {
        Logger.i("获取 Token 失败，无法执行审批！");
        ToastUtils.show(activity.activity, "审批失败！");
        // Fields are unlocked again here so the user can retry after the token step fails.
        activity.setFieldsEditable(true);
        activity.closeWaitDialog();
    }

    public void onSuccess(String token) {
        try {
            String suggestion = activity.suggestionInput.getText().toString();
            JSONObject auditData = new JSONObject();
            auditData.put("p_record_id", activity.currentOrder.getRecord_id());
            auditData.put("p_user_name", AppConstants.getUserCode());
            auditData.put("p_action", action);
            auditData.put("p_comment", suggestion);
            auditData.put("p_document_number", activity.currentOrder.getDocument_number());
            auditData.put("p_document_type", activity.currentOrder.getWorkflow_category());
            auditData.put("flowType", activity.currentOrder.getFlowtype());
            auditData.put("id", activity.currentOrder.getId());
            auditData.put("ori", activity.originalValues);

            JSONObject jsonContent = new JSONObject();
            jsonContent.put("serviceName", "audit");
            jsonContent.put("token", token);
            jsonContent.put("data", auditData);
            ChatApi.postWorkflowRequest(jsonContent, activity.auditCallback);
            // Inputs are locked only after the post is queued; any exception before this point
            // lands in the catch below, which unlocks them again.
            activity.setFieldsEditable(false);

            // the token is left out of the log
            Logger.i("执行审批请求:" + auditData.toString());

        } catch (Exception e) {
            e.printStackTrace();
            // Same recovery as onError, so a bad order field or a JSON failure leaves the screen
            // usable.
            ToastUtils.show(activity.activity, "审批失败！");
            activity.setFieldsEditable(true);
            activity.closeWaitDialog();
        }
    }
}
