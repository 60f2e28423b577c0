/*
 * Handles the server reply to a request that removes members from the group shown by a
 * ChatGroupMemberInfoAct, whose memberBuffer holds the members being removed. On a JSON body with
 * the expected text and code "0", those members leave memberList and are queued as a
 * MembersRemovedEvent on GroupTaskProcessor. The adapter is then refreshed and kickParticipant is
 * called. The buffer is cleared on success, on an empty body, on a parse error and on a transport
 * failure. A reply whose text or code does not match clears nothing and shows no toast.
 */
package me.ele.qichat.ui.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.event.system.MembersRemovedEvent;
import me.ele.qichat.core.mqtt.dispatch.GroupTaskProcessor;
import me.ele.qichat.core.util.CommonUtil;

import org.json.JSONObject;

class GroupMemberDeleteCallback implements HttpCallback {

    final ChatGroupMemberInfoAct activity;

    GroupMemberDeleteCallback(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        if (!TextUtils.isEmpty(response)) {
            JSONObject object;
            try {
                object = new JSONObject(response);
                String delMsg = object.optString("msg");
                String rescode = object.optString("code");
                if (delMsg.equals("删除成功") && rescode.equals("0")) {
                    if (activity.memberBuffer != null) {
                        for (int i = 0; i < activity.memberBuffer.size(); i++) {
                            // List.remove(Object) matches by equals, so each buffered member
                            // leaves the displayed list only if an equal entry is there.
                            activity.memberList.remove(activity.memberBuffer.get(i));
                        }
                        // 通知其他人，成员已删除
                        ChatMessage deleteMem = new ChatMessage();
                        deleteMem.setChatId(activity.groupId);
                        deleteMem.setTo("  ");
                        List<ChatGroupMember> dels = new ArrayList<>();
                        // The list is copied so the event's members outlive the clear of
                        // memberBuffer below.
                        dels.addAll(activity.memberBuffer);
                        deleteMem.setMembers(dels);
                        GroupTaskProcessor.getInstance().enqueue(
                                new MembersRemovedEvent(deleteMem));
                        activity.membersAdapter.notifyDataSetChanged();
                    }

                    // The clear comes first, so kickParticipant runs with memberBuffer already
                    // empty.
                    activity.memberBuffer.clear();
                    activity.kickParticipant();
                }
            } catch (Exception e) {
                CommonUtil.showToast("网络走神了,请稍后重试");
                activity.memberBuffer.clear();
            }
        } else {
            CommonUtil.showToast("网络走神了,请稍后重试");
            activity.memberBuffer.clear();
        }
    }

    @Override
    public void onFailure(Exception exception) {
        CommonUtil.showToast("网络走神了,请稍后重试");
        activity.memberBuffer.clear();
    }

}
