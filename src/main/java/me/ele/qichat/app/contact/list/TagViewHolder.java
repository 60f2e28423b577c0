/*
 * Holder for a TAG row, showing only its title. It installs no click listener, so tag rows do
 * nothing when tapped.
 */
package me.ele.qichat.app.contact.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.ele.qichat.R;

/**
 * 标签
 */
public class TagViewHolder extends RecyclerView.ViewHolder {

    final ContactAdapter adapter;
    TextView tagName;

    public TagViewHolder(ContactAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        tagName = (TextView) itemView.findViewById(R.id.tag_name);

    }
}
