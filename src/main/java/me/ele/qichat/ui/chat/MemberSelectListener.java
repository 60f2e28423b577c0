/*
 * Item listener shared by every cell of GroupMemberAdapter. Selecting a member records its
 * memberid on the activity as targetMemberId and asks for confirmation in a dialog that names the
 * member. The confirm button runs OwnerTransferClickListener, which reads that stored id.
 */
package me.ele.qichat.ui.chat;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.widgets.ChatGroupMemberItem;
import me.ele.qichat.core.widgets.MemberItemListener;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class MemberSelectListener implements MemberItemListener {

    final GroupMemberAdapter adapter;

    MemberSelectListener(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    public void onDelete(ChatGroupMemberItem item) {
    }

    public void onSelect(ChatGroupMemberItem item) {
        ChatGroupMember member = item.getData();
        String memberid = member.memberid;
        // The nickname goes into the message as it is, so a null nickname shows as "null".
        String nickname = member.nickname;
        // The confirm button hands ownership to this member.
        adapter.activity.targetMemberId = memberid;
        MeetingMessageDialog dialog = new MeetingMessageDialog(adapter.activity.activity, "温馨提示",
                "你确定赋予群主权限给  " + nickname + " 吗？", true);
        dialog.setClickOkListener(new OwnerTransferClickListener(this, dialog));
        dialog.show();
    }
}
