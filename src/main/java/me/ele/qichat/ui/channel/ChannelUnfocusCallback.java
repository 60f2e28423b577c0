/*
 * Handles the reply to an unfollow request from the channel info screen. Every outcome first
 * closes the wait dialog, and failures only show a toast. On code 0 the follow flag is flipped,
 * the local row deleted, the buttons redrawn, a room deletion queued and the app returned to the
 * main screen.
 */
package me.ele.qichat.ui.channel;

import android.content.Intent;

import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.event.DeleteRoomEvent;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelUnfocusCallback implements HttpCallback {

    final ChannelInfoActivity activity;

    ChannelUnfocusCallback(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.closeWaitDialog();
        activity.toast("取消关注失败");
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.closeWaitDialog();
        try {
            JSONObject object = new JSONObject(response);
            int resultCode = object.optInt("code");
            if (resultCode == 0) {
                // The flag is flipped rather than cleared, so this assumes the channel was
                // followed when the request went out.
                activity.channel.setIsFocus(!activity.channel.isFocus());
                ChannelDbHelper.getInstant().deleteChannel(activity.channel.getId());
                activity.toast("取消关注成功");
                activity.updateFocusButtons();
                // Queues a DeleteRoomEvent of type 4 for this channel after its local row is deleted.
                MessageProcessor.getInstance().enqueue(new DeleteRoomEvent(activity.channel.getId(), 4));
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and finishes the activities
                // above it, including this one; the extra selects tab 0.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(MainActivity.tab_position, 0);
                activity.startActivity(intent);
            } else {
                activity.toast("取消关注失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.toast("取消关注失败");
        }
    }
}
