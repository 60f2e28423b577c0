package me.ele.qichat.core.db;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply for a channel lookup. Code 0 with a "helper" object stores the channel
 * as an ordinary row, focused only if the reply says so, and then reports it. Anything else
 * reports failure.
 */
class ChannelFetchCallback implements HttpCallback {
  final ChannelDbHelper channelDb;
  final ChannelCallback callback;

  ChannelFetchCallback(ChannelDbHelper channelDb, ChannelCallback callback) {
    this.channelDb = channelDb;
    this.callback = callback;
  }

  @Override
  public void onFailure(Exception exception) {
    this.callback.onFailure(exception);
  }

  @Override
  public void onSuccess(int statusCode, String response) {
    try {
      JSONObject json = new JSONObject(response);
      // optInt returns 0 when "code" is missing, so such a reply is treated as success.
      if (json.optInt("code") == 0) {
        ChannelBean channel = ChannelBean.getChannelFromJson(json.optJSONObject("helper"));
        if (channel != null) {
          // The row is stored before the callback, so a lookup made from onSuccess finds it.
          this.channelDb.insertChannel(channel);
          this.callback.onSuccess(channel);
        } else {
          this.callback.onFailure(new Exception());
        }
      } else {
        this.callback.onFailure(new Exception());
      }
    } catch (JSONException e) {
      e.printStackTrace();
      this.callback.onFailure(e);
    }

  }
}
