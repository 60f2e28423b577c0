/*
 * Reports the outcome of a follow request made from the channel info screen. Every outcome first
 * closes the wait dialog. A failed request, a non-zero code or an unparsable body only shows the
 * failure toast.
 */
package me.ele.qichat.ui.channel;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelFocusCallback implements HttpCallback {

    final ChannelInfoActivity activity;

    ChannelFocusCallback(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.closeWaitDialog();
        activity.toast("关注失败");
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.closeWaitDialog();
        try {
            JSONObject object = new JSONObject(response);
            // A missing "code" becomes -1, so a body without it is treated as a failure.
            int resultCode = object.optInt("code", -1);
            if (resultCode == 0) {
                // The flag is flipped rather than set, so this assumes the channel was unfollowed
                // when the request went out. The channel row is then stored, the buttons are
                // redrawn and the chat opens with 4 as the last argument.
                activity.channel.setIsFocus(!activity.channel.isFocus());
                ChannelDbHelper.getInstant().insertFocusChannel(activity.channel);
                activity.toast("关注成功");
                activity.updateFocusButtons();
                ChatActivityNew.startActivity(activity, activity.channel.getId(), activity.channel.getName(), 4);
            } else {
                activity.toast("关注失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.toast("关注失败");
        }
    }
}
