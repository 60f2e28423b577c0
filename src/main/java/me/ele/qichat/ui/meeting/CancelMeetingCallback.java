/*
 * Completes a cancel request started by CancelMeetingClickListener. A response_code of 200 removes
 * the meeting from the fragment's list and redraws it; anything else shows a failure toast. The
 * fragment is reached through the listener's own parent field.
 */
package me.ele.qichat.ui.meeting;

import me.ele.qichat.core.api.HttpCallback;

import com.support.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CancelMeetingCallback implements HttpCallback {
    final CancelMeetingClickListener parent;

    CancelMeetingCallback(CancelMeetingClickListener clickListener) {
        parent = clickListener;
    }

    @Override
    public void onFailure(Exception ex) {
        parent.parent.activity.closeWaitDialog();
        ToastUtils.showShort(parent.parent.activity, "取消失败");
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        parent.parent.activity.closeWaitDialog();
        try {
            JSONObject json = new JSONObject(responseString);
            int code = json.getInt("response_code");
            // Success here is keyed on response_code 200, unlike the code 0 check in
            // DeleteMeetingCallback.
            if (200 == code) {
                parent.parent.meetings.remove(parent.meeting);
                parent.parent.adapter.notifyDataSetChanged();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtils.showShort(parent.parent.activity, "取消失败");
    }
}
