package me.ele.qichat.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.widgets.ChatGroupMemberItem;
import me.ele.qichat.core.widgets.MemberItemListener;

/**
 * Grid adapter over the activity's memberList; delete mode and select mode change the controls on
 * every item.
 */
class GroupMemberAdapter extends BaseAdapter {

    final ChatGroupMemberInfoAct activity;
    boolean deletingMode = false;
    private final MemberItemListener itemListener;
    private boolean selectMode = false;

    GroupMemberAdapter(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
        itemListener = new MemberSelectListener(this);
    }

    public int getCount() {
        // A null list shows as an empty grid.
        return activity.memberList == null ? 0 : activity.memberList.size();
    }

    /**
     * Expects a non-null list; with a null list getCount is 0, so no position is asked for.
     */
    public ChatGroupMember getItem(int paramInt) {
        return (ChatGroupMember) activity.memberList.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return 0L;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ChatGroupMemberItem localChatGroupMemberItem;
        // Reuses the recycled item view when the grid passes one in.
        if (paramView == null) {
            localChatGroupMemberItem = new ChatGroupMemberItem(activity);
        } else {
            localChatGroupMemberItem = (ChatGroupMemberItem) paramView;
        }
        ChatGroupMember localChatGroupMember = getItem(paramInt);
        boolean flag1 = activity.currentUserId.equals(localChatGroupMember.memberid);
        boolean flag2 = "10".equals(localChatGroupMember.role);
        boolean flag3 = "20".equals(localChatGroupMember.role);
        // 1 when this member may be removed: an owner can remove anyone but itself and role "10", others also not role "20"
        int flag = activity.isOwner ? ((!flag1) && (!flag2)) ? 1 : 0 : ((flag1) || (flag2) || (flag3)) ? 0 : 1;

        localChatGroupMember.initContact();
        localChatGroupMemberItem.setTag("item");
        // The delete control shows only in delete mode for removable members; selection shows in
        // select mode for everyone but the current user.
        localChatGroupMemberItem.setGroupMember(localChatGroupMember, (deletingMode) && (flag != 0), (!selectMode) || (flag1) ? false : true);
        localChatGroupMemberItem.setOnDeleteListener(itemListener);
        return localChatGroupMemberItem;
    }

    /**
     * Only toggles when delete mode is on, so this call never switches it on.
     */
    public void update2NoDeletingMode() {
        if (deletingMode) {
            updateIsDeletingMode();
        }
    }

    /**
     * Each call flips the mode and redraws every item.
     */
    public void updateIsDeletingMode() {
        deletingMode = !deletingMode;
        notifyDataSetChanged();
    }

    public void updateIsSelectMode() {
        selectMode = !selectMode;
        notifyDataSetChanged();
    }
}
