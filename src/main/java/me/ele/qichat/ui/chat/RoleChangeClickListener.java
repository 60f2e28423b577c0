/*
 * Confirm-button handler for handing group ownership to another member. A user who is not the
 * owner only triggers a no-privilege message on the screen's handler. For the owner, one
 * role-change request is sent listing the target member with role 10 and the current user with
 * role 30. The screen's transferOwnerCallback handles the reply, and the dialog is dismissed at
 * once.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class RoleChangeClickListener implements View.OnClickListener {
    final ChatGroupMemberInfoAct activity;
    final MeetingMessageDialog dialog;

RoleChangeClickListener(ChatGroupMemberInfoAct activity, MeetingMessageDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
}

@Override
public void onClick(View v) {
    if (!activity.isOwner) {
        activity.handler.sendEmptyMessage(ChatGroupMemberInfoAct.Handler_NO_PRIVIGE_EXITROOM);
    } else {
        List<ChatGroupMember> dataList = new ArrayList<ChatGroupMember>();
        ChatGroupMember targetMember = new ChatGroupMember();
        targetMember.memberid = activity.targetMemberId;
        // TransferOwnerCallback writes this same role 10 to the target in the local list once the
        // server accepts the change.
        targetMember.role = "10";
        dataList.add(targetMember);

        ChatGroupMember selfMember = new ChatGroupMember();
        selfMember.memberid = AppConstants.getUserId();
        selfMember.role = "30";
        dataList.add(selfMember);
        ChatApi2.modifyRole(activity.groupId, dataList, activity.transferOwnerCallback);
        dialog.dismiss();

    }
}
}
