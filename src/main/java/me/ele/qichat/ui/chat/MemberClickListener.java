/*
 * Row click handler for the member-deletion list, with checks in this order. Role "30" may not
 * remove anyone. The current user cannot be picked. A user whose role is not "10" cannot pick a
 * member of role "10" or "20". If such a member was ticked, it is unticked and reported as
 * unselected. Otherwise the click flips isSelected and the checkbox image, posts SELECT_MEMBER or
 * UNSELECT_MEMBER with the member to the adapter's handler, and calls the item click listener.
 */
package me.ele.qichat.ui.chat;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.support.util.ToastUtil;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatGroupMember;

class MemberClickListener implements View.OnClickListener {
    final MemberViewHolder holder;
    final ChatGroupMember member;
    final MemberListAdapter adapter;

    MemberClickListener(final MemberListAdapter adapter, final MemberViewHolder holder, final ChatGroupMember member) {
        this.adapter = adapter;
        this.holder = holder;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // Read when clicked rather than when bound, so it gives the holder's current place in the
        // layout.
        int position = holder.getLayoutPosition();
        if (adapter.userRole.equals("30")) {
            ToastUtil.showToast(adapter.context, "没有权限删除成员", Toast.LENGTH_SHORT);
            return;
        }
        Message msg = new Message();
        if (member.memberid.equals(AppConstants.getUserId())) {
            ToastUtil.showToast(adapter.context, "无法选择自己", Toast.LENGTH_SHORT);
            return;
        }
        // Example: a viewer of role "20" clicking a role "20" member gets the toast; a viewer of
        // role "10" passes and may pick anyone but themselves.
        if (!adapter.userRole.equals("10") && (member.role.equals("20") || member.role.equals("10"))) {
            ToastUtil.showToast(adapter.context, "无法删除管理员", Toast.LENGTH_SHORT);
            // Clears a stale tick so MemberSelectHandler drops the member from the selected set
            // and the count on the button goes down.
            if (member.isSelected) {
                holder.checkBox.setImageResource(R.drawable.checkbox_false);
                member.isSelected = false;
                msg.what = AtListActivityNew.UNSELECT_MEMBER;
                msg.obj = member;
                adapter.handler.sendMessage(msg);
            }
            return;
        }
        if (member.isSelected) {
            msg.what = AtListActivityNew.UNSELECT_MEMBER;
            holder.checkBox.setImageResource(R.drawable.checkbox_false);
            member.isSelected = false;
        } else {
            msg.what = AtListActivityNew.SELECT_MEMBER;
            holder.checkBox.setImageResource(R.drawable.checkbox_true);
            member.isSelected = true;
        }
        msg.obj = member;
        adapter.handler.sendMessage(msg);
        // Reached only after a real toggle; each refusal above returns before the item listener is
        // called.
        adapter.itemClickListener.onItemClick(holder.itemView, position);
    }

}
