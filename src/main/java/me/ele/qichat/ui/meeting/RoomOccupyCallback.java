/*
 * Shows who holds a booked cell. A code of 0 turns data into a Roomoccupy and opens a
 * MeetingMessageDialog with the cancel button hidden, listing the time, people count, title and
 * booker. Transport failures, other codes and bad JSON close the wait dialog and show a
 * query-failure toast.
 */
package me.ele.qichat.ui.meeting;

import java.text.SimpleDateFormat;

import me.ele.qichat.app.webbean.Roomoccupy;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RoomOccupyCallback implements HttpCallback {
    final RoomGridClickListener parent;

    RoomOccupyCallback(RoomGridClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Exception error) {
        parent.activity.closeWaitDialog();
        parent.activity.toast("查询失败");
    }

    /**
     * Builds four labeled lines joined by newlines, the last one without a trailing newline; each
     * field passes through nullToEmpty before it is appended.
     */
    String buildMessage(Roomoccupy bean) {
        StringBuilder builder = new StringBuilder();
        SimpleDateFormat slashFormat = new SimpleDateFormat("yyyy年MM月dd日");
        builder.append("会议时间：").append(parent.activity.nullToEmpty(bean.book_date_time)).append("\n");
        builder.append("会议人数：").append(parent.activity.nullToEmpty(bean.person_number)).append("\n");
        builder.append("会议主题：").append(parent.activity.nullToEmpty(bean.meeting_title)).append("\n");
        builder.append("预定人：").append(parent.activity.nullToEmpty(bean.book_person_name));
        return builder.toString();
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        parent.activity.closeWaitDialog();
        try {
            JSONObject json = new JSONObject(responseString);
            int code = json.getInt("code");
            if (code == 0) {
                Roomoccupy bean = Roomoccupy.getBean(json.getString("data"));
                // false hides the cancel button, leaving the ok and middle buttons with their
                // default dismiss-only listeners.
                MeetingMessageDialog dialog = new MeetingMessageDialog(parent.activity, "会议室被占用", buildMessage(bean), false);
                dialog.show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parent.activity.toast("查询失败");
    }
}
