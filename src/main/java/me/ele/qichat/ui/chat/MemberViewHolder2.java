/*
 * Holds one member row's views, looked up by id once when the row is inflated: the round avatar
 * image, the nickname text and the department text.
 */
package me.ele.qichat.ui.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.support.widget.TextRoundImageView;

import me.ele.qichat.R;

class MemberViewHolder2 extends RecyclerView.ViewHolder {
    final MemberAdapter adapter;
    TextRoundImageView avatar;
    TextView nameView, deptView;
public MemberViewHolder2(MemberAdapter adapter, View view) {
    super(view);
    this.adapter = adapter;
    avatar = (TextRoundImageView) view.findViewById(R.id.head_img);
    nameView = (TextView) view.findViewById(R.id.username_tv);
    deptView = (TextView) view.findViewById(R.id.deptname_tv);
}
}
