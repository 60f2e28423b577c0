/*
 * Handles the HTTP reply to a channel request. It parses the JSON body, and when the code is 0 and
 * the helper object yields a channel, it stores that channel through the ChannelDbHelper singleton
 * and passes it to the ChannelCallback. Any other code or a missing channel is reported as a
 * failure. Transport errors and JSON parse errors are forwarded to the callback as they were
 * raised.
 */
package me.ele.qichat.core.db;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelFetchCallback2 implements HttpCallback {

    final ChannelDbHelper channelDatabase;
    final ChannelCallback callback;


    ChannelFetchCallback2(ChannelDbHelper channelDatabase, ChannelCallback callback) {
        this.channelDatabase = channelDatabase;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception error) {
        callback.onFailure(error);
    }

    @Override
    public void onSuccess(int responseCode, String responseStr) {
        try {
            final JSONObject obj = new JSONObject(responseStr);
            // optInt yields 0 when code is absent, so a body without a code field takes the
            // success path.
            if (0 == obj.optInt("code")) {
                ChannelBean channel = ChannelBean.getChannelFromJson(obj.optJSONObject("helper"));
                if (channel != null) {
                    final ChannelDbHelper channelDb = ChannelDbHelper.getInstant();
                    channelDb.insertFocusChannel(channel);
                    callback.onSuccess(channel);
                } else {
                    callback.onFailure(new Exception());
                }
            } else {
                callback.onFailure(new Exception());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

}
