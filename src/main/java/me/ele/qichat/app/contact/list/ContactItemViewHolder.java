/*
 * Holder for a CONTACT row that the adapter inflates from contact_default_item. The adapter fills
 * its icon, name and job text, and the listener installed here handles clicks.
 */
package me.ele.qichat.app.contact.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.qichat.R;

/**
 * 联系人
 */
public class ContactItemViewHolder extends RecyclerView.ViewHolder {

    final ContactAdapter adapter;

    ImageView icon;
    TextView name;
    /**
     * Shows the contact's job text, not a list index.
     */
    TextView position;

    public ContactItemViewHolder(ContactAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        icon = (ImageView) itemView.findViewById(R.id.contact_icon);
        name = (TextView) itemView.findViewById(R.id.name);
        position = (TextView) itemView.findViewById(R.id.contact_position);
        // Set once per holder and reused across rebinds, because the listener reads the row at
        // click time.
        itemView.setOnClickListener(new ContactItemClickListener(this, adapter));
    }

}
