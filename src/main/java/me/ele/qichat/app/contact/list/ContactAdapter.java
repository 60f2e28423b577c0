/*
 * Drives the contact list by mapping each Contact2's type ordinal to a view type. DEFAULT rows get
 * ContactViewHolder, TAG rows get TagViewHolder and CONTACT rows get ContactItemViewHolder. The
 * two default rows are styled by position 0 and 1, which matches the order generateDefault
 * produces. Each holder keeps this adapter, so its click listener can read context and contacts at
 * click time. setContact swaps the whole list and redraws every row.
 */
package me.ele.qichat.app.contact.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.contact.model.Contact2;
import me.ele.qichat.app.contact.model.ContactType;
import me.ele.qichat.app.contact.model.Gender;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    private final LayoutInflater inflater;

    /**
     * Stays null until setContact is called. ContactItemClickListener also reads it.
     */
    List<Contact2> contacts;

    /**
     * Overwritten on every bind and only meaningful during that bind.
     */
    private Contact2 currentContact;

    public ContactAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the stored ordinal, so a TAG row gives 1 and a CONTACT row gives 2.
        return contacts != null ? contacts.get(position).getType() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (contacts != null) {
            currentContact = contacts.get(position);
            if (holder instanceof ContactViewHolder) {
                // Only positions 0 and 1 are styled. A DEFAULT row at any other position keeps
                // whatever its recycled views last showed.
                if (position == 0) {
                    ((ContactViewHolder) holder).icon.setImageResource(R.drawable.entreprise_contact_icon);
                    ((ContactViewHolder) holder).name.setText(currentContact.getName());
                    ((ContactViewHolder) holder).mark.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    ((ContactViewHolder) holder).icon.setImageResource(R.drawable.channel_icon_default);
                    ((ContactViewHolder) holder).name.setText(currentContact.getName());
                    ((ContactViewHolder) holder).mark.setVisibility(View.VISIBLE);
                }

            } else if (holder instanceof TagViewHolder) {
                ((TagViewHolder) holder).tagName.setText(currentContact.getName());
            } else if (holder instanceof ContactItemViewHolder) {
                // Gender is stored as an ordinal. Only 1 (MAN) shows the man icon, and any other
                // value, including an unset 0, shows the woman icon.
                if (currentContact.getGender() == Gender.MAN.ordinal()) {
                    ((ContactItemViewHolder) holder).icon.setImageResource(R.drawable.man);
                } else {
                    ((ContactItemViewHolder) holder).icon.setImageResource(R.drawable.woman);
                }
                ((ContactItemViewHolder) holder).name.setText(currentContact.getName());
                ((ContactItemViewHolder) holder).position.setText(currentContact.getJob());
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ContactType.DEFAULT.ordinal()) {
            return new ContactViewHolder(this, inflater.inflate(R.layout.contact_item, viewGroup, false));
        } else if (viewType == ContactType.TAG.ordinal()) {
            return new TagViewHolder(this, inflater.inflate(R.layout.contact_tag, viewGroup, false));

        } else if (viewType == ContactType.CONTACT.ordinal()) {
            return new ContactItemViewHolder(this, inflater.inflate(R.layout.contact_default_item, viewGroup, false));
        }
        // A type outside the three ContactType values gets no holder.
        return null;
    }

    /**
     * Keeps the caller's list by reference. notifyDataSetChanged rebinds every row.
     */
    public void setContact(List<Contact2> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }
}
