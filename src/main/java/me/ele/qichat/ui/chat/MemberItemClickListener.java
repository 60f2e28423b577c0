/*
 * Dispatches taps on the member grid by the tag of the tapped view. A "del" cell opens
 * AtListActivityNew in delete-member mode. An "add" cell leaves deleting mode and opens
 * ContactsActivity for a result. An "item" cell, while not in deleting mode, opens the member's
 * profile: UserInfoAcitivity for the current user and ContactInfoActivity for anyone else. Each
 * launch reads groupId, groupName, memberList and membersAdapter from the activity at tap time.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.UserInfoAcitivity;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.ChatGroupMemberAct;
import me.ele.qichat.ui.contacts.ContactInfoActivity;
import me.ele.qichat.ui.contacts.ContactsActivity;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final ChatGroupMemberInfoAct activity;

    MemberItemClickListener(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Concatenating with "" turns a missing tag into the string "null", which matches no
        // branch.
        String tag = view.getTag() + "";

        if ("del".equals(tag)) {
            Intent intent = new Intent(activity, AtListActivityNew.class);
            // Without a groupId nothing is started.
            if (!TextUtils.isEmpty(activity.groupId)) {
                intent.putExtra("from", "delete_member");
                intent.putExtra("room_code", activity.groupId);
                intent.putExtra("room_name", activity.groupName);
                activity.startActivity(intent);
            }
        } else if ("add".equals(tag)) {
            // Deleting mode is switched off first, so no delete marks remain when the grid is
            // shown again.
            if (activity.membersAdapter != null) {
                activity.membersAdapter.update2NoDeletingMode();
            }
            int size = activity.memberList == null ? 0 : activity.memberList.size();
            ArrayList members = new ArrayList(size);
            for (Object memberItem : activity.memberList) {
                ChatGroupMember member = (ChatGroupMember) memberItem;
                // Entries that are ChatGroupMemberAct instances are left out of the copy; the
                // others are cloned.
                if (!(member instanceof ChatGroupMemberAct)) {
                    members.add(member.clone());
                }
            }
            Intent intent = new Intent(activity, ContactsActivity.class);
            intent.putExtra("groupId", activity.groupId);
            // The contacts screen is given an empty contlist and answers under CHOOSE_CONTACTOR.
            intent.putExtra("contlist", new ArrayList());
            activity.startActivityForResult(intent, ChatGroupMemberInfoAct.CHOOSE_CONTACTOR);
        } else if (("item".equals(tag)) && (!activity.membersAdapter.deletingMode)) {
            ChatGroupMember member;
            if (activity.memberList != null) {
                // position is used as the memberList index, in the same way as
                // GroupMemberAdapter.getItem.
                member = activity.memberList.get(position);
            } else {
                member = null;
            }
            // A member whose memberid is null is ignored.
            if ((member != null) && (member.memberid != null)) {
                if (!member.memberid.equals(AppConstants.getUserId())) {
                    Intent intent = new Intent(activity, ContactInfoActivity.class);
                    intent.putExtra("userid", member.memberid);
                    // setFlags replaces any flags already on the intent rather than adding to
                    // them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, UserInfoAcitivity.class);
                    intent.putExtra("userid", member.memberid);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
