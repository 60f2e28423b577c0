/*
 * Handles the booking reply. A body whose code is 0 resets the booking form and opens the booking
 * info screen. Any other code, an unparsable body or a transport failure shows an error toast,
 * dismisses the dialog and drops the selected slots. The wait dialog is closed first on every
 * path.
 */
package me.ele.qichat.ui.meeting;

import android.widget.Toast;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BookResultCallback implements HttpCallback {
    final BookClickListener parent;

    BookResultCallback(BookClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Exception e) {
        parent.activity.closeWaitDialog();
        parent.dialog.dismiss();
        parent.activity.toast("预定失败");
    }

    @Override
    public void onSuccess(int code, String body) {
        parent.activity.closeWaitDialog();
        // This default text is kept when the body is not JSON or has no msg field; only a nonzero
        // code that comes with a msg replaces it.
        String errorMsg = "预定失败";
        try {
            JSONObject json = new JSONObject(body);
            int jsonCode = json.getInt("code");
            if (jsonCode == 0) {
                parent.activity.titleEdit.setText("");
                parent.activity.loadCurrentTime();

                parent.activity.selectedSlots.clear();
                parent.activity.toast("预定成功");

                parent.activity.meetingTimeText.setText("");
                parent.activity.roomNameText.setText("");
                parent.activity.memberNumText.setText("");
                parent.activity.peopleCountText.setText("选择人数");
                parent.activity.selectedPeopleCount = "";
                parent.activity.roomGrid.clear();

                parent.dialog.dismiss();
                parent.activity.openBookingInfo();
                // Returning here skips the shared failure steps below.
                return;
            } else {
                errorMsg = json.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parent.activity.tos(errorMsg, Toast.LENGTH_LONG);
        parent.activity.selectedSlots.clear();
        parent.dialog.dismiss();
        parent.activity.loadCurrentTime();
    }
}
