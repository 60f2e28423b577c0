/*
 * Loads the room list for the selected date into activity.rooms, rebuilds the grid, marks booked
 * slots, shows the scroll container and posts RefreshViewRunnable. The wait dialog closes with
 * false on a transport failure and with true otherwise.
 */
package me.ele.qichat.ui.meeting;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import me.ele.qichat.app.webbean.MeetingRoom;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RoomListCallback implements HttpCallback {
    final OrderActivity activity;

    RoomListCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.closeWaitDialog(false);
    }

    @Override
    public void onSuccess(int code, String body) {
        // An empty body or bad JSON skips the update but still reaches closeWaitDialog(true)
        // below.
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                String data = json.getString("data");
                activity.rooms = MeetingRoom.getList(data);
                activity.refreshRoomGrid();
                activity.disableBookedSlots();
                activity.scrollContainer.setVisibility(View.VISIBLE);
                // new Handler() uses the current thread's Looper, so the refresh runs after the
                // current message finishes.
                Handler handler = new Handler();
                handler.post(new RefreshViewRunnable(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.closeWaitDialog(true);
    }
}
