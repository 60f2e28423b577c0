/*
 * Handles the focus-channel HTTP response. On a zero code it syncs the local channel store with
 * the returned list, or clears the store when the list is empty, then records in preferences that
 * channels were updated. Failures and unparseable bodies leave both the store and the flag
 * untouched.
 */
package me.ele.qichat.app.base;

import android.util.Log;

import java.util.List;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.db.ChannelDbHelper;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.PrefsUtils;

class FocusChannelCallback implements HttpCallback {
    final LoginBaseActivity activity;

    FocusChannelCallback(LoginBaseActivity activity) {
        this.activity = activity;
    }

    public void onFailure(Exception e) {
    }

    public void onSuccess(int httpCode, String response) {
        Log.i("FocusChannel", response);

        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            if(code == 0) {
                List<ChannelBean> channels = ChannelBean.getFocusChannelListFromJSON(json.optJSONArray("data"));
                // A null or empty list still goes through table creation and clearing, so channels
                // from an earlier login do not linger.
                if(channels != null && channels.size() > 0) {
                    ChannelDbHelper.getInstant().updateLocalChannel(channels);
                } else {
                    ChannelDbHelper.getInstant().createChannelTable();
                    ChannelDbHelper.getInstant().clearChannel();
                }

                PrefsUtils.put(this.activity.getApplicationContext(), "update_channel", Boolean.valueOf(true));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
