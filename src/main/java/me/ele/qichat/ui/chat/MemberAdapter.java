/*
 * RecyclerView adapter listing group members, with each row showing an avatar, a nickname and a
 * department. onCreateViewHolder inflates item_at_list rows, and onBindViewHolder fills them,
 * starting an avatar load whose AvatarLoadListener3 writes the result back into the same holder.
 * Row clicks go through ItemClickListener to the listener given to setOnItemClickListener.
 * setDatas swaps the whole list and redraws.
 */
package me.ele.qichat.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseRecyclerAdapter;
import me.ele.qichat.app.bean.ChatGroupMember;

public class MemberAdapter extends BaseRecyclerAdapter<ChatGroupMember, MemberViewHolder2> {
    protected Context           context;
    protected List<ChatGroupMember> members;
    OnItemClickListener2 listener;

    public MemberAdapter(Context context, ArrayList<ChatGroupMember> members) {
        super(context, true, members);
        this.context = context;
        this.members = members;
    }

    @Override
    public ChatGroupMember getItem(int position) {
        // A null list yields null rather than throwing, but an index outside a non-null list still
        // throws.
        return members == null ? null : members.get(position);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes and do not identify a
        // member.
        return position;
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder2 holder, final int position) {
        ChatGroupMember member = members.get(position);
        // Resetting the avatar first clears the image a recycled holder showed for its previous
        // member while the new load runs.
        holder.avatar.setImageResource(R.drawable.avatar_default);
        if (TextUtils.isEmpty(member.imgurl)) {
            holder.avatar.setImageResource(R.drawable.avatar_default);
        } else {
            displayImage(member.imgurl, holder.avatar, new AvatarLoadListener3(this, holder));
        }
        holder.nameView.setText(member.nickname);
        // The department gets a dash prefix only when it is present; an empty one clears the text
        // so a recycled row doesn't keep the previous member's department.
        if (TextUtils.isEmpty(member.getDeptname())) {
            holder.deptView.setText("");
        } else {
            holder.deptView.setText("— " + member.getDeptname());
        }
        // A click handler is attached only if a listener was set before this bind; rows bound
        // earlier get one only when they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
        }
    }

    @Override
    public MemberViewHolder2 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MemberViewHolder2(this, LayoutInflater.from(context).inflate(R.layout.item_at_list, viewGroup, false));
    }

    public void setDatas(ArrayList<ChatGroupMember> datas){
        // The caller's list reference is stored as is, so later changes to it appear after the
        // next notify.
        this.members = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener){
        this.listener = listener;
    }
}
