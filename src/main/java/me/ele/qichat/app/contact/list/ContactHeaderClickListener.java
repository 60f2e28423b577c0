/*
 * Opens the enterprise contacts screen from row 0 and the channel list from row 1. The row is
 * looked up when the click happens, so a recycled holder acts for the row it shows now. The
 * context comes from the holder's adapter.
 */
package me.ele.qichat.app.contact.list;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.ui.channel.ChannelMainListActivity;
import me.ele.qichat.ui.contacts.ContactsActivity;

class ContactHeaderClickListener implements View.OnClickListener {
    final ContactViewHolder holder;
    final ContactAdapter adapter;

    ContactHeaderClickListener(ContactViewHolder holder, ContactAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The layout position can differ from the bind-time position when the list has changed
        // since the holder was bound.
        int position = holder.getLayoutPosition();
        if (position == 0) {

            Intent intent = new Intent(holder.adapter.context, ContactsActivity.class);
            holder.adapter.context.startActivity(intent);

        } else if (position == 1) {
            Intent intent = new Intent(holder.adapter.context, ChannelMainListActivity.class);
            holder.adapter.context.startActivity(intent);
        }
    }
}
