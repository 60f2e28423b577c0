/*
 * Holder for the two DEFAULT rows, inflated from contact_item. Its click listener picks the screen
 * to open from the row's position.
 */
package me.ele.qichat.app.contact.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.qichat.R;

/**
 * 默认项（企业通讯录、公众号）
 */
public class ContactViewHolder extends RecyclerView.ViewHolder {

    final ContactAdapter adapter;

    /**
     * The adapter makes mark visible for both default rows.
     */
    ImageView icon, mark;
    TextView name;

    public ContactViewHolder(ContactAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        icon = (ImageView) itemView.findViewById(R.id.contact_icon);
        name = (TextView) itemView.findViewById(R.id.name);
        mark = (ImageView) itemView.findViewById(R.id.mark);

        // One listener per holder that dispatches on the current layout position.
        itemView.setOnClickListener(new ContactHeaderClickListener(this, adapter));
    }
}
