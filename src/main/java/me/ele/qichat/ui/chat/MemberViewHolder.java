/*
 * Holds the views of one member row, looked up once when the row is inflated: the round avatar,
 * name, department, checkbox layout and checkbox image. MemberListAdapter fills them on bind,
 * MemberClickListener flips the checkbox image, and AvatarLoadListener2 sets the avatar when a
 * load ends.
 */
package me.ele.qichat.ui.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.widget.TextRoundImageView;

import me.ele.qichat.R;

class MemberViewHolder extends RecyclerView.ViewHolder {
    TextRoundImageView avatar;
    TextView nameView;
    TextView deptView;
    RelativeLayout checkboxLayout;
    ImageView checkBox;
    final MemberListAdapter adapter;

    public MemberViewHolder(final MemberListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        avatar = (TextRoundImageView) view.findViewById(R.id.head_img);
        nameView = (TextView) view.findViewById(R.id.username_tv);
        checkboxLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_checkbox);
        checkBox = (ImageView) view.findViewById(R.id.imageView_check);
        deptView = (TextView) view.findViewById(R.id.deptname_tv);
    }
}
