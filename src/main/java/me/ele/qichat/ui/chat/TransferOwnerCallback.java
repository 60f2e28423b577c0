/*
 * Handles the reply to the ownership-transfer role change. A failed request, an empty body, a code
 * other than 0, or a body that fails to parse closes the wait dialog and shows a failure message.
 * On code 0, the target member is marked with role 10 in the local list and in RoomManager, and
 * the pending target id is cleared. A delete-member request is then sent for the current member,
 * with memberCallback handling that reply.
 */
package me.ele.qichat.ui.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;

import org.json.JSONObject;

import com.support.util.Logger;

class TransferOwnerCallback implements HttpCallback {
    final ChatGroupMemberInfoAct activity;


TransferOwnerCallback(ChatGroupMemberInfoAct activity) {
    this.activity = activity;
}

@Override
public void onFailure(Exception exception) {
    activity.closeWaitDialog();
    activity.tos("转让群主失败");
    Logger.i("response", exception.getMessage());
}

@Override
public void onSuccess(int statusCode, String response) {

    Logger.i("response", response);
    // On success the wait dialog is not closed here; it stays open while the delete request runs.
    if (!TextUtils.isEmpty(response)) {

        try {

            JSONObject json = new JSONObject(response);
            String resultCode = json.getString("code");

            if (resultCode.equals("0")) {

                List<ChatGroupMember> dataList = new ArrayList<ChatGroupMember>();
                dataList.add(activity.currentMember);
                // Only the first member whose id matches is updated, and the target id is cleared
                // whether or not a match was found.
                if (activity.targetMemberId != null && activity.memberList != null) {
                    int len = activity.memberList.size();
                    for (int i = 0; i < len; i++) {
                        if (activity.targetMemberId.equals(activity.memberList.get(i).memberid)) {
                            activity.memberList.get(i).role = "10";
                            RoomManager.changeMemberRole(activity.groupId, activity.targetMemberId, "10");
                            break;
                        }
                    }
                    activity.targetMemberId = null;
                }
                ChatApi2.postDeleteChatGroupMemberRequestNew(activity.groupId, dataList,
                        activity.memberCallback);
            } else {
                activity.tos("转让群主失败");
                activity.closeWaitDialog();
            }

        } catch (Exception e) {
            // Catching Exception also covers a reply that has no code field.
            activity.tos("转让群主失败");
            activity.closeWaitDialog();

        }

    } else {
        activity.tos("转让群主失败");
        activity.closeWaitDialog();
    }
}
}
