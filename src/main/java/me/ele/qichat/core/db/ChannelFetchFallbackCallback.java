/*
 * Turns an HTTP reply into a channel result. A JSON body with code 0 and a helper object that
 * yields a channel is stored through the ChannelDbHelper singleton and handed to the
 * ChannelCallback. Every failure reaches the callback as a new bare Exception, whether it is a
 * transport error, a nonzero code, a missing channel or malformed JSON, so the cause is not passed
 * on.
 */
package me.ele.qichat.core.db;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelFetchFallbackCallback implements HttpCallback {

    final ChannelDbHelper channelDatabase;
    final ChannelCallback callback;


    ChannelFetchFallbackCallback(ChannelDbHelper channelDatabase, ChannelCallback callback) {
        this.channelDatabase = channelDatabase;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception error) {
        callback.onFailure(new Exception());
    }

    @Override
    public void onSuccess(int responseCode, String responseStr) {
        try {
            final JSONObject obj = new JSONObject(responseStr);
            // A body with no code field reads as 0 here and counts as success.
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
            callback.onFailure(new Exception());
        }
    }

}
