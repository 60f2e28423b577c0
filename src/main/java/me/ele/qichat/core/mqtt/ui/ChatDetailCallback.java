/*
 * Handles the HTTP reply to a system chat's detail request and pushes its fields into the owning
 * SysChatDetailActivity. Both outcomes first close the activity's wait dialog, and a failure or
 * unparsable JSON shows a failure toast. On code 0, a new non-empty name is stored on the
 * activity, persisted through RoomManager, broadcast as a RoomNameChangedEvent through
 * GroupTaskProcessor and shown in two views. A changed icon is persisted, loaded into the icon
 * view and reported back through the activity result, and the description is then written to its
 * view.
 */
package me.ele.qichat.core.mqtt.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.dispatch.GroupTaskProcessor;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.event.system.RoomNameChangedEvent;
import me.ele.qichat.core.mqtt.message.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

class ChatDetailCallback implements HttpCallback {
    /**
     * Activity whose chatId, chatName and iconUrl are read and overwritten here; comparing against
     * them means a repeated identical reply triggers no persistence, event or result.
     */
    final SysChatDetailActivity activity;

    ChatDetailCallback(SysChatDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        activity.closeWaitDialog();
        Toast.makeText(activity, "获取详情失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, String result) {
        activity.closeWaitDialog();
        try {
            JSONObject json = new JSONObject(result);
            // A missing code defaults to -1 and so fails the success check; any non-zero code
            // leaves every view as it was apart from the closed dialog.
            int code = json.optInt("code", -1);
            if (code == 0) {
                String name = json.optString("appname");
                String head = json.optString("icon");
                String summary = json.optString("description");
                // Only a real rename goes further, so an empty name or one equal to the current
                // chatName causes no save, event or view update.
                if (name != null && !name.isEmpty() && !name.equals(activity.chatName)) {
                    activity.chatName = name;

                    // The name is persisted first, under chat type 3; the event built next carries
                    // the chat id and the name as content, and MsgListFragment's
                    // RoomNameChangedEvent handler uses that content as the new display name.
                    RoomManager.changeRoomName(activity.chatId, 3, name);
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setChatId(activity.chatId);
                    chatMessage.setContent(name);
                    RoomNameChangedEvent msg = new RoomNameChangedEvent(chatMessage);
                    GroupTaskProcessor.getInstance().enqueue(msg);

                    activity.headTitleView.setText(activity.chatName);
                    activity.nameView.setText(activity.chatName);
                }
                if (head != null && !head.equals(activity.iconUrl)) {
                    activity.iconUrl = head;

                    RoomManager.saveSystemDetail(activity.chatId, activity.iconUrl);
                    String url;
                    // The prefix test also lets https addresses through unchanged, since they
                    // begin with http as well.
                    if (!head.startsWith("http")) {
                        // if head is not a url
                        url = ChatApi2.getImageUrl(head);
                    } else {
                        url = head;
                    }
                    ImageLoader.getInstance().displayImage(url, activity.iconView);

                    // The result intent with changed=true is set only on this icon path, so a
                    // name-only change does not report a change to the caller.
                    Intent intent = new Intent();
                    intent.putExtra("changed", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                activity.desView.setText(summary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "获取详情失败", Toast.LENGTH_SHORT).show();
        }
    }
}
