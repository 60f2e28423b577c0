/*
 * RecyclerView adapter for the member-deletion list. Each bind shows the avatar (the default when
 * there is no URL), the nickname and the department. It sets the checkbox image and enabled state
 * by comparing the viewer's userRole with the member's role. When an item listener is set, it
 * attaches a MemberClickListener, which sends selections to the handler (MemberSelectHandler).
 */
package me.ele.qichat.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseRecyclerAdapter;
import me.ele.qichat.app.bean.ChatGroupMember;

public class MemberListAdapter extends BaseRecyclerAdapter<ChatGroupMember, MemberViewHolder> {

    /**
     * Counting, getItem and binding all read this field; setDatas swaps it and redraws.
     */
    protected List<ChatGroupMember> members;
    MemberSelectHandler handler;
    protected Context context;
    OnItemClickListener itemClickListener;
    /**
     * The viewer's role: "10" may select any other member, "30" is refused in MemberClickListener,
     * and any other value cannot select members of role "10" or "20".
     */
    String userRole;

    public MemberListAdapter(Context context, List<ChatGroupMember> datas, MemberSelectHandler handler, String userRole) {
        super(context, true, datas);
        this.handler = handler;
        this.context = context;
        this.members = datas;
        this.userRole = userRole;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_del_list, parent, false);
        return new MemberViewHolder(this, view);
    }

    public void setDatas(ArrayList<ChatGroupMember> mDatas) {
        this.members = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return members == null ? 0 : members.size();
    }

    @Override
    public ChatGroupMember getItem(int i) {
        // No range check; an index outside the list throws from List.get.
        return members == null ? null : members.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so a given member's id changes when the list is reordered.
        return i;
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        final ChatGroupMember member = members.get(position);
        // Reset to the default first, so a recycled row does not show the previous member's avatar
        // while the new one loads.
        holder.avatar.setImageResource(R.drawable.avatar_default);
        if (TextUtils.isEmpty(member.imgurl)) {
            holder.avatar.setImageResource(R.drawable.avatar_default);
        } else {
            displayImage(member.imgurl, holder.avatar, new AvatarLoadListener2(this, holder));
        }
        // The viewer's own row is always disabled and unticked, whatever its isSelected says.
        if (member.memberid.equals(AppConstants.getUserId())) {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setImageResource(R.drawable.checkbox_false);
        } else {
            // A role "10" viewer gets every other row enabled with its tick state; other viewers
            // see role "10" and "20" members disabled and unticked.
            if (userRole.equals("10")) {
                holder.checkBox.setEnabled(true);
                if (member.isSelected) {
                    holder.checkBox.setImageResource(R.drawable.checkbox_true);
                } else {
                    holder.checkBox.setImageResource(R.drawable.checkbox_false);
                }
            } else {
                if (member.role.equals("10") || member.role.equals("20")) {
                    holder.checkBox.setEnabled(false);
                    holder.checkBox.setImageResource(R.drawable.checkbox_false);
                } else {
                    holder.checkBox.setEnabled(true);
                    if (member.isSelected) {
                        holder.checkBox.setImageResource(R.drawable.checkbox_true);
                    } else {
                        holder.checkBox.setImageResource(R.drawable.checkbox_false);
                    }
                }
            }
        }
        holder.nameView.setText(member.nickname);
        // Example: dept "Sales" shows as "— Sales"; an empty or null dept sets empty text, so a
        // recycled row shows no old department.
        if (TextUtils.isEmpty(member.getDeptname())) {
            holder.deptView.setText("");
        } else {
            holder.deptView.setText("— " + member.getDeptname());
        }
        // If no item listener was set before binding, this bind attaches no MemberClickListener,
        // so the row cannot be selected.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new MemberClickListener(this, holder, member));
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Affects only later binds; rows already shown keep their state until they are bound again.
     */
    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
