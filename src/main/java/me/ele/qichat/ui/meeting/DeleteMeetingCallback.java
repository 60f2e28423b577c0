/*
 * Completes a delete request from CancelMeetingClickListener2. A code of 0 removes parent.item
 * from the fragment's meetings and refreshes the adapter. A transport error, a nonzero code or a
 * body that is not JSON closes the wait dialog and shows a failure toast.
 */
package me.ele.qichat.ui.meeting;

import me.ele.qichat.core.api.HttpCallback;

import com.support.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteMeetingCallback implements HttpCallback {
    final CancelMeetingClickListener2 parent;

    DeleteMeetingCallback(CancelMeetingClickListener2 parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Exception ex) {
        parent.fragment.activity.closeWaitDialog();
        ToastUtils.showShort(parent.fragment.activity, "取消失败");
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        parent.fragment.activity.closeWaitDialog();
        try {
            JSONObject json = new JSONObject(responseString);
            int code = json.getInt("code");
            // The success path returns early, so the toast below runs only on failure.
            if (code == 0) {
                parent.fragment.meetings.remove(parent.item);
                parent.fragment.adapter.notifyDataSetChanged();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtils.showShort(parent.fragment.activity, "取消失败");
    }
}
