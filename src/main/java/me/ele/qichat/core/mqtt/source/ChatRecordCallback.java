/*
 * Turns the chat-record HTTP result for one LoadMessagesTask into a MessageLoadCallback call.
 * Exceptions become onNetworkError or onLoadFail. A body whose code is 0 yields its total and the
 * parsed messages; any other body yields onMessageLoaded(0, null).
 */
package me.ele.qichat.core.mqtt.source;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatRecordCallback implements HttpCallback {
    final LoadMessagesTask task;

    ChatRecordCallback(LoadMessagesTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Exception e) {
        // Unknown host, timeout and refused connection count as network errors; every other
        // exception is a load failure.
        if (e instanceof UnknownHostException) {
            task.callback.onNetworkError();
        } else if (e instanceof SocketTimeoutException) {
            task.callback.onNetworkError();
        } else if (e instanceof ConnectException) {
            task.callback.onNetworkError();
        } else
            task.callback.onLoadFail();
    }

    @Override
    public void onSuccess(int code, String response) {
        try {
            JSONObject resultObj = new JSONObject(response);
            int result = resultObj.optInt("code", -1);
            if (result == 0) {
                JSONArray data = resultObj.optJSONArray("data");
                int total = resultObj.optInt("total");
                task.callback.onMessageLoaded(total, task.owner.parseMessages(data));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for a non-zero or missing code and for unparseable JSON. A total of 0 makes the
        // presenter's size check stop later loads.
        task.callback.onMessageLoaded(0, null);
    }
}
