/*
 * Handles the confirm button of the leave-group dialog on the member info screen. An owner of a
 * group with more than three members is sent into the owner-transfer flow through a second dialog
 * and SelectOwnerClickListener. A member of a special group gets a refusal toast. Anyone else
 * leaves by sending a delete-member request for their own entry.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import java.util.ArrayList;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.ToastUtils;

class ExitGroupClickListener implements View.OnClickListener {

    final ChatGroupMemberInfoAct activity;
    final MeetingMessageDialog dialog;

    ExitGroupClickListener(ChatGroupMemberInfoAct activity, MeetingMessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Because of the size check, an owner of a group with three or fewer members skips the
        // transfer and falls through to the later branches.
        if (activity.isOwner && activity.memberList != null && activity.memberList.size() > 3) {
            dialog.dismiss();
            MeetingMessageDialog transferDialog = new MeetingMessageDialog(activity.activity, "温馨提示", "您是该群群主，转让群主后才能退群",
                    false);
            transferDialog.setClickOkListener(new SelectOwnerClickListener(this, transferDialog));
            transferDialog.show();
        } else if (ChatGroupMemberInfoAct.isSpecialGroup) {
            ToastUtils.show(activity.activity, "你没有权限退出此群");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("room_code", activity.groupId);
                json.put("user_code", AppConstants.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // The request removes only activity.currentMember, and its result goes to
            // activity.memberCallback; this branch does not dismiss the confirm dialog.
            ArrayList members = new ArrayList();
            members.add(activity.currentMember);
            ChatApi2.postDeleteChatGroupMemberRequestNew(activity.groupId, members, activity.memberCallback);
        }
    }
}
