/*
 * Starts a chat with the clicked contact. The contact is looked up by the holder's current layout
 * position in the adapter's list.
 */
package me.ele.qichat.app.contact.list;

import android.view.View;

import me.ele.qichat.app.contact.model.Contact2;
import me.ele.qichat.app.contact.model.ContactType;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;

class ContactItemClickListener implements View.OnClickListener {

    final ContactItemViewHolder holder;
    final ContactAdapter adapter;

    ContactItemClickListener(ContactItemViewHolder holder, ContactAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getLayoutPosition();
        // Guards against a list that is null or has been replaced by a shorter one since this row
        // was laid out.
        if (holder.adapter.contacts != null && position < holder.adapter.contacts.size()) {
            Contact2 contact = holder.adapter.contacts.get(position);
            // Only CONTACT rows open a chat. Header and tag rows do nothing.
            if (contact != null && contact.getType() == ContactType.CONTACT.ordinal()) {
                ChatActivityNew.startActivity(holder.adapter.context, contact.getId(), contact.getName(), 0);
            }
        }
    }
}
