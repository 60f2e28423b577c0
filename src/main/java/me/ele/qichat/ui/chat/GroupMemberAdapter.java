/*
 * Feeds the member grid of ChatGroupMemberInfoAct, reading the activity's memberList on every call
 * rather than holding a copy, so changes to that list appear after notifyDataSetChanged. Each cell
 * is a ChatGroupMemberItem tagged "item". It shows a delete mark when deleting mode is on and the
 * viewer may remove that member, and it is selectable in select mode unless it is the viewer. Both
 * modes are toggles, and every cell shares one MemberSelectListener.
 */
package me.ele.qichat.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.widgets.ChatGroupMemberItem;
import me.ele.qichat.core.widgets.MemberItemListener;

class GroupMemberAdapter extends BaseAdapter {

    final ChatGroupMemberInfoAct activity;
    /**
     * Flipped by updateIsDeletingMode; MemberItemClickListener reads it to ignore member taps
     * while it is on.
     */
    boolean deletingMode = false;
    private final MemberItemListener itemListener;
    private boolean selectMode = false;

    GroupMemberAdapter(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
        itemListener = new MemberSelectListener(this);
    }

    public int getCount() {
        return activity.memberList == null ? 0 : activity.memberList.size();
    }

    public ChatGroupMember getItem(int position) {
        return activity.memberList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ChatGroupMemberItem item;
        // A recycled view is reused as it is; it must be a ChatGroupMemberItem or the cast throws.
        if (convertView == null) {
            item = new ChatGroupMemberItem(activity);
        } else {
            item = (ChatGroupMemberItem) convertView;
        }
        ChatGroupMember member = getItem(position);
        boolean isSelf = activity.currentUserId.equals(member.memberid);
        boolean isOwnerRole = "10".equals(member.role);
        // Worked case for the rule below: a non-owner viewing a role "20" member gets 0, while an
        // owner viewing that member, not itself, gets 1.
        boolean isAdminRole = "20".equals(member.role);
        // 1 when this member may be removed: an owner can remove anyone but itself and role "10", others also not role "20"
        int removable = activity.isOwner ? ((!isSelf) && (!isOwnerRole)) ? 1 : 0 : ((isSelf) || (isOwnerRole) || (isAdminRole)) ? 0 : 1;

        member.initContact();
        // MemberItemClickListener branches on this tag to open the member's profile.
        item.setTag("item");
        // The delete mark needs both deleting mode and removable; the select flag is true only in
        // select mode and for members other than the viewer.
        item.setGroupMember(member, (deletingMode) && (removable != 0), (!selectMode) || (isSelf) ? false : true);
        item.setOnDeleteListener(itemListener);
        return item;
    }

    /**
     * Turns deleting mode off only if it is on, since updateIsDeletingMode flips the flag rather
     * than setting it.
     */
    public void update2NoDeletingMode() {
        if (deletingMode) {
            updateIsDeletingMode();
        }
    }

    public void updateIsDeletingMode() {
        deletingMode = !deletingMode;
        notifyDataSetChanged();
    }

    /**
     * Flips select mode and redraws every cell.
     */
    public void updateIsSelectMode() {
        selectMode = !selectMode;
        notifyDataSetChanged();
    }
}
