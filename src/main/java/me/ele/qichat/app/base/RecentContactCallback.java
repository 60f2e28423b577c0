/*
 * Parses the recent-contacts response. On a zero code it collects every entry of the data array as
 * a string id and enqueues them as one recent-contact event on the message processor. HTTP
 * failures, non-zero codes and bad JSON are ignored.
 */
package me.ele.qichat.app.base;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.event.RecentContactEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecentContactCallback implements HttpCallback {
    final LoginBaseActivity activity;

    RecentContactCallback(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void onSuccess(int httpCode, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as -1, so it never counts as success.
            int code = json.optInt("code", -1);
            if(code == 0) {
                JSONArray data = json.optJSONArray("data");
                // Unlike the group callback, an empty or missing list enqueues no event.
                if(data != null && data.length() > 0) {
                    List<String> ids = new ArrayList<>();
                    int length = data.length();

                    for(int i = 0; i < length; ++i) {
                        ids.add(data.optString(i));
                    }
                    MessageProcessor.getInstance().enqueue(new RecentContactEvent(ids));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
