/*
 * Handles the server reply to a request that adds members to the group shown by a
 * ChatGroupMemberInfoAct. When the JSON body has the expected success text and code "0", the
 * activity's pending membersToAdd are copied into a ChatMessage and queued as a MembersAddedEvent
 * on GroupTaskProcessor. The activity then reloads the group info and the pending list is emptied.
 * Any other reply, a parse error or a transport failure shows the same failure toast.
 */
package me.ele.qichat.ui.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.event.system.MembersAddedEvent;
import me.ele.qichat.core.mqtt.dispatch.GroupTaskProcessor;
import me.ele.qichat.core.util.CommonUtil;

import com.support.util.Logger;

import org.json.JSONObject;

class GroupMemberAddCallback implements HttpCallback {

    final ChatGroupMemberInfoAct activity;

    GroupMemberAddCallback(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        Logger.v("msg", "add res:" + response);
        if (!TextUtils.isEmpty(response)) {
            JSONObject object;
            try {
                object = new JSONObject(response);
                String addMsg = object.optString("msg");
                String rescode = object.optString("code");
                // Both the text and the code must match, so code "0" with other text still fails.
                // optString gives "" for a missing key, so equals never sees null.
                if (addMsg.equals("添加成功") && rescode.equals("0")) {
                    if (activity.membersToAdd != null) {
                        // 通知其他人，有新成员加入
                        ChatMessage additional = new ChatMessage();
                        additional.setChatId(activity.groupId);
                        List adds = new ArrayList<>();
                        // The list is copied because membersToAdd is cleared right after, and the
                        // queued event must keep its members.
                        adds.addAll(activity.membersToAdd);
                        additional.setMembers(adds);
                        GroupTaskProcessor.getInstance().enqueue(
                                new MembersAddedEvent(additional));
                        activity.requestGroupInfo();
                        activity.membersToAdd.clear();
                    }

                } else {
                    CommonUtil.showToast("添加失败");
                }
            } catch (Exception e) {
                CommonUtil.showToast("添加失败");
            }
        } else {
            CommonUtil.showToast("添加失败");
        }
    }

    @Override
    public void onFailure(Exception exception) {
        CommonUtil.showToast("添加失败");
    }

}
