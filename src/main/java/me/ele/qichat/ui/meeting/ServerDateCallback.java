/*
 * Fetches the server's current day, parses it with activity.dayFormat into pickedDate and passes
 * its milliseconds to populateDates.
 */
package me.ele.qichat.ui.meeting;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONObject;

class ServerDateCallback implements HttpCallback {
    final OrderActivity activity;

    ServerDateCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
        activity.closeWaitDialog(false);
    }

    @Override
    public void onSuccess(int code, String body) {
        // The wait dialog is closed with true before parsing; a failure below calls it again with
        // false through onFailure.
        activity.closeWaitDialog(true);

        try {
            JSONObject json = new JSONObject(body);
            if ("0".equals(json.getString("code"))) {
                String data = json.getString("data");
                activity.pickedDate = activity.dayFormat.parse(data);
                long time = activity.pickedDate.getTime();
                activity.populateDates(time);
            } else {
                // onFailure skips the stack trace when it is given null.
                onFailure(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e);
        }
    }
}
