/*
 * Loads a channel's full details from the server into the activity's shared channel object, then
 * settles the screen's state. On code 0 the fields are copied from the "helper" object and the
 * initial is derived. A followed channel is also written to the local table and announced on the
 * EventBus. The screen then shows as loaded with its buttons enabled.
 */
package me.ele.qichat.ui.channel;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.event.ChannelChangeMessage;
import me.ele.qichat.core.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in channel details from the server. Every failure path branches on foundLocally: without a
 * local copy it shows the error view and calls setButtonsEnabled(false); with one it marks the view
 * loaded, calls setButtonsEnabled(true) and refreshViews.
 */
class ChannelInfoLoadCallback implements HttpCallback {

    final ChannelInfoActivity activity;

    ChannelInfoLoadCallback(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        if (!activity.foundLocally) {
            activity.exceptionLayout.loadFaile();
            activity.setButtonsEnabled(false);
        } else {
            activity.exceptionLayout.loaded();
            activity.setButtonsEnabled(true);
            activity.refreshViews();
        }
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.optInt("code");
            if (resultCode == 0) {
                // getJSONObject throws when "helper" is missing, which sends the reply to the
                // catch branch before any field changes. The opt calls below fall back to empty, 0
                // or false for absent keys.
                JSONObject helper = json.getJSONObject("helper");
                activity.channel.setName(helper.optString("name"));
                activity.channel.setDescribe(helper.optString("des"));
                activity.channel.setAvtUrl(helper.optString("icon"));
                // The owner id arrives as a number and is stored as its decimal string; an absent
                // key becomes "0".
                activity.channel.setOwnerid(helper.optInt("ownerid") + "");
                activity.channel.setFollowed(helper.optInt("followed"));
                activity.channel.setOrg(helper.optInt("org"));
                activity.channel.setChannelType(helper.optInt("type"));
                activity.channel.setQrcode(helper.optString("qrcode"));
                activity.channel.setCreated(helper.optString("created"));
                activity.channel.setIsFocus(helper.optBoolean("isfollow"));
                // An empty or missing firstword falls back to StringUtils.getChannelFirstPinYin
                // applied to the name set above.
                if (TextUtils.isEmpty(helper.optString("firstword"))) {
                    activity.channel.setInitial(StringUtils.getChannelFirstPinYin(activity.channel.getName()));
                } else {
                    // The server's initial is upper-cased, so "a" becomes "A". "#" is stored as
                    // "~", the key that ChannelListAdapter displays as "#" and that
                    // ChannelMainIndexListener looks up for "#".
                    String firstPinYin = helper.optString("firstword").toUpperCase();
                    if (firstPinYin.equals("#")) {
                        activity.channel.setInitial("~");
                    } else {
                        activity.channel.setInitial(firstPinYin);
                    }
                }
                activity.channel.setDisturb(helper.optBoolean("ispush"));
                // The local row is updated only when the server reports the channel as followed;
                // only then is a ChannelChangeMessage posted, carrying the id, 4 and the new
                // avatar. An unfollowed channel leaves the database untouched.
                if (activity.channel.isFocus()) {
                    ChannelDbHelper.getInstant().updateChannel(activity.channel.getId(), activity.channel);
                    ChannelChangeMessage msg = new ChannelChangeMessage(activity.channel.getId(), 4, activity.channel.getAvtUrl());
                    EventBus.getDefault().post(msg);
                }
                // Success ends the same way as the found-locally fallback: loaded view, enabled
                // buttons and refreshed views.
                activity.exceptionLayout.loaded();
                activity.setButtonsEnabled(true);
                activity.refreshViews();
            } else {
                if (!activity.foundLocally) {
                    activity.exceptionLayout.loadFaile();
                    activity.setButtonsEnabled(false);
                } else {
                    activity.exceptionLayout.loaded();
                    activity.setButtonsEnabled(true);
                    activity.refreshViews();
                }
            }
        } catch (JSONException e) {
            if (!activity.foundLocally) {
                activity.exceptionLayout.loadFaile();
                activity.setButtonsEnabled(false);
            } else {
                activity.exceptionLayout.loaded();
                activity.setButtonsEnabled(true);
                activity.refreshViews();
            }
            e.printStackTrace();
        }
    }
}
