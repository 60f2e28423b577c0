package me.ele.qichat.ui.chat;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

/**
 * Handles the role-change confirmation. Only the owner sends a request.
 */
class RoleChangeClickListener implements View.OnClickListener {
    final ChatGroupMemberInfoAct activity;
    final MeetingMessageDialog dialog;

RoleChangeClickListener(ChatGroupMemberInfoAct activity, MeetingMessageDialog dialog1) {
    this.activity = activity;
    this.dialog = dialog1;
}

@Override
public void onClick(View arg0) {
    if (!activity.isOwner) {
        activity.handler.sendEmptyMessage(5);
    } else {
        // A single modifyRole call sets the target to role "10" and the current user to role "30".
        List<ChatGroupMember> dataList = new ArrayList<ChatGroupMember>();
        ChatGroupMember member1 = new ChatGroupMember();
        member1.memberid = activity.targetMemberId;
        member1.role = "10";
        dataList.add(member1);

        ChatGroupMember member2 = new ChatGroupMember();
        member2.memberid = AppConstants.getUserId();
        member2.role = "30";
        dataList.add(member2);
        ChatApi2.modifyRole(activity.groupId, dataList, activity.forbidCallback);
        // The dialog closes only after the request is sent. Non-owners leave it open.
        dialog.dismiss();

    }
}
}
