/*
 * Receives the followed-channel list for the main screen and stores it in the static
 * ChannelMainListActivity.datas. Every path then calls groupChannels, which rebuilds the list from
 * whatever data is held.
 */
package me.ele.qichat.ui.channel;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.db.ChannelDbHelper;

import com.support.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelMainLoadCallback implements HttpCallback {

    final ChannelMainListActivity activity;

    ChannelMainLoadCallback(ChannelMainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.exceptionLayout.loadFaile();
        activity.groupChannels();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        try {
            JSONObject result = new JSONObject(response);
            // A missing "code" becomes -1 and takes the error branch.
            int resultCode = result.optInt("code", -1);
            if (resultCode == 0) {
                // The static list is replaced outright, and a non-empty result is written over the
                // local channel table.
                ChannelMainListActivity.datas = ChannelBean.getFocusChannelListFromJSON(result.optJSONArray("data"));
                if (ChannelMainListActivity.datas != null && ChannelMainListActivity.datas.size() > 0) {
                    activity.exceptionLayout.loaded();
                    ChannelDbHelper.getInstant().updateLocalChannel(ChannelMainListActivity.datas);
                } else {
                    // An empty result means nothing is followed: the table is created and cleared
                    // so the local copy matches, and the no-data view is shown.
                    ChannelDbHelper.getInstant().createChannelTable();
                    ChannelDbHelper.getInstant().clearChannel();
                    activity.exceptionLayout.showNoDataExceptionView("没有关注公众号");
                }
                // The flag is set after any code-0 reply, whether or not it held channels.
                PrefsUtils.put(activity.getApplicationContext(), "update_channel", true);
            } else {
                // A server-side error shows the error view only when nothing was loaded before, so
                // an earlier list stays visible.
                if (ChannelMainListActivity.datas == null || ChannelMainListActivity.datas.isEmpty()) {
                    activity.exceptionLayout.loadFaile();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.exceptionLayout.loadFaile();
        }
        activity.groupChannels();
    }
}
