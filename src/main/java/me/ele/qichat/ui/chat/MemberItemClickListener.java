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

/**
 * Routes grid taps by the tapped view's tag: "del", "add" or "item".
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final ChatGroupMemberInfoAct activity;

    MemberItemClickListener(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Concatenation turns a null tag into the text "null", so no branch matches and the tap
        // does nothing.
        String str = paramView.getTag() + "";

        if ("del".equals(str)) {
            Intent localIntent = new Intent(activity, AtListActivityNew.class);
            // Without a group id the member picker is not opened.
            if (!TextUtils.isEmpty(activity.groupId)) {
                localIntent.putExtra("from", "delete_member");
                localIntent.putExtra("room_code", activity.groupId);
                localIntent.putExtra("room_name", activity.groupName);
                activity.startActivity(localIntent);
            }
        } else if ("add".equals(str)) {
            // Delete mode is switched off before the contacts screen opens, so the grid is back to
            // normal on return.
            if (activity.membersAdapter != null) {
                activity.membersAdapter.update2NoDeletingMode();
            }
            int paramInt1 = activity.memberList == null ? 0 : activity.memberList.size();
            ArrayList localArrayList = new ArrayList(paramInt1);
            for (Object memberItem : activity.memberList) {
                ChatGroupMember localChatGroupMember = (ChatGroupMember) memberItem;
                if (!(localChatGroupMember instanceof ChatGroupMemberAct)) {
                    localArrayList.add(localChatGroupMember.clone());
                }
            }
            Intent localIntent = new Intent(activity, ContactsActivity.class);
            localIntent.putExtra("groupId", activity.groupId);
            localIntent.putExtra("contlist", new ArrayList());
            // Started for a result with request code 1.
            activity.startActivityForResult(localIntent, 1);
        } else if (("item".equals(str)) && (!activity.membersAdapter.deletingMode)) {
            ChatGroupMember localChatGroupMember;
            if (activity.memberList != null) {
                // The position indexes memberList directly, the same list and order the adapter
                // draws from.
                localChatGroupMember = (ChatGroupMember) activity.memberList.get(paramInt);
            } else {
                localChatGroupMember = null;
            }
            if ((localChatGroupMember != null) && (localChatGroupMember.memberid != null)) {
                // Another member opens the contact page; the current user opens their own profile
                // page.
                if (!localChatGroupMember.memberid.equals(AppConstants.getUserId())) {
                    Intent localIntent = new Intent(activity, ContactInfoActivity.class);
                    localIntent.putExtra("userid", localChatGroupMember.memberid);
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                    localIntent.setFlags(268435456);
                    activity.startActivity(localIntent);
                } else {
                    Intent localIntent = new Intent();
                    localIntent.setClass(activity, UserInfoAcitivity.class);
                    localIntent.putExtra("userid", localChatGroupMember.memberid);
                    activity.startActivity(localIntent);
                }
            }
        }
    }
}
