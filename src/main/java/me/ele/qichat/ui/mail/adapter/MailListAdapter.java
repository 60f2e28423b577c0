/*
 * Binds InboxFragment's email list to list rows, reading emails, account, mailType, editMode,
 * selection and screen width straight from the fragment on every call. getView inflates a row or
 * reuses a recycled one, keeps its views in an ItemViewHolder stored as the row's tag, and fills
 * in name, initial, date, subject, preview and status icons. Every row gets one shared touch
 * listener for swipe-to-reveal actions and one shared click listener that hands clicks to the
 * fragment. notifyDataSetChanged also shows or hides the fragment's empty-list view.
 */
package me.ele.qichat.ui.mail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.Email;

public class MailListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Only the day is shown, with no time of day.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    final InboxFragment fragment;

    /**
     * One instance of each listener is shared by all rows; each reaches the fragment through this
     * adapter.
     */
    View.OnClickListener clickListener = new RowClickListener(this);
    View.OnTouchListener touchListener = new RowTouchListener(this);

    public MailListAdapter(InboxFragment fragment, Context context, ArrayList<Email> newEmails) {
        super();
        this.fragment = fragment;

        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The count follows the fragment's list, so every position getView receives indexes into
        // that same list.
        return this.fragment.emails.size();
    }

    @Override
    public Object getItem(int position) {
        return this.fragment.emails.get(position);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an id is not tied to a particular email once the list
        // changes.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        // Only a new row pays for inflation and findViewById; the holder is stored as the view's
        // tag so later reuse skips the lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_maillist, null);
            holder = new ItemViewHolder(this);
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.llAction);
            holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.llContent);
            // Making the content area exactly one screen wide pushes the action buttons off-screen
            // to the right, so they appear only when the HorizontalScrollView is swiped.
            holder.contentLayout.getLayoutParams().width = this.fragment.screenWidth;
            holder.email = this.fragment.emails.get(position);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_datetime);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.circleText = (TextView) convertView.findViewById(R.id.circle_text);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.iv_flag);
            holder.readImage = (ImageView) convertView.findViewById(R.id.iv);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.ivSel);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btnDel);
            holder.moreButton = (Button) convertView.findViewById(R.id.btnMore);
            holder.attachImage = (ImageView) convertView.findViewById(R.id.ivAttach);

            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();

            // A recycled row may still be swiped open from its previous item, so it is scrolled
            // back to the closed position.
            holder.scrollView.smoothScrollTo(0, 0);

        }

        // The touch listener only receives the scroll view, so the holder is also set as that
        // view's tag.
        holder.scrollView.setTag(holder);

        // The buttons and content area carry the bound Email, so a handler given only the view can
        // tell which mail it belongs to.
        holder.deleteButton.setTag(this.fragment.emails.get(position));
        holder.moreButton.setTag(this.fragment.emails.get(position));
        holder.contentLayout.setTag(this.fragment.emails.get(position));

        // Type 0 shows the sender, with the account's own address shown as "我" ("me"); any other
        // type shows the recipient name, or a no-recipient placeholder when it is empty.
        if (this.fragment.emails.get(position).getType() == 0) {
            String fromID = this.fragment.emails.get(position).getFrom();

            holder.nameText.setText(this.fragment.account.getUsername().equals(fromID) ? "我" : this.fragment.emails.get(position).getFromName());

        } else {
            String toName = this.fragment.emails.get(position).getToName();
            if (TextUtils.isEmpty(toName)) {
                toName = "（无收件人）";
            }
            holder.nameText.setText(toName);
        }

        // The avatar circle shows the upper-cased first character of the displayed name, e.g.
        // "alice" gives "A"; an empty name gives "?".
        String drawString = holder.nameText.getText().toString();
        drawString = TextUtils.isEmpty(drawString) ? "?" : drawString.substring(0, 1);
        holder.circleText.setText(drawString.toUpperCase());

        if (this.fragment.emails.get(position).getSentDate() != null)

            holder.dateText.setText(this.dateFormat.format(this.fragment.emails.get(position).getSentDate()));

        // Clearing the text when there is no date keeps a recycled row from showing the previous
        // mail's date.
        if (this.fragment.emails.get(position).getSentDate() != null) {
            holder.dateText.setText(this.dateFormat.format(this.fragment.emails.get(position).getSentDate()));
        } else {
            holder.dateText.setText("");
        }

        String subject = this.fragment.emails.get(position).getSubject();
        holder.titleText.setText(TextUtils.isEmpty(subject) ? "（无主题）" : subject);

        // The body must be non-null here; the preview is cut to 120 characters, so a 300-character
        // body shows only its first 120.
        String bodyText = this.fragment.emails.get(position).getBodyText();
        if (bodyText.length() > 120) {
            bodyText = bodyText.substring(0, 120);
        }
        holder.contentText.setText(bodyText);

        if (this.fragment.emails.get(position).isContainAttach()) {
            holder.attachImage.setVisibility(View.VISIBLE);
        } else {
            holder.attachImage.setVisibility(View.GONE);
        }
        // When mailType is 2, the read and flag indicators are left untouched and the More button
        // is hidden.
        if (this.fragment.mailType != 2) {
            if (this.fragment.emails.get(position).isRead()) {
                holder.readImage.setVisibility(View.GONE);
            } else {
                holder.readImage.setVisibility(View.VISIBLE);
            }

            if (this.fragment.emails.get(position).isFlag()) {
                holder.flagImage.setVisibility(View.VISIBLE);
            } else {
                holder.flagImage.setVisibility(View.GONE);
            }
        }

        if (this.fragment.mailType != 2) {
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
        holder.scrollView.setOnTouchListener(this.touchListener);

        // In edit mode the selection icon reflects fragment.selection[position], so that array
        // needs an entry for every position. The click listener is removed so that tapping a row
        // does not open it.
        if (this.fragment.editMode) {
            holder.selectImage.setVisibility(View.VISIBLE);

            holder.contentLayout.setOnClickListener(null);

            holder.contentLayout.setClickable(false);
            if (this.fragment.selection[position]) {
                holder.selectImage.setImageResource(R.drawable.ic_mail_sel_1);
            } else {
                holder.selectImage.setImageResource(R.drawable.ic_mail_sel_0);
            }
        } else {
            holder.selectImage.setVisibility(View.GONE);

            holder.contentLayout.setClickable(true);
            holder.contentLayout.setOnClickListener(this.clickListener);
        }
        // The position is stored as a String, e.g. "3", not an Integer, so any reader of this tag
        // must parse it.
        convertView.findViewById(R.id.llItem).setTag("" + position);

        return convertView;
    }

    /**
     * The empty-list view is updated before the list is notified, so it matches the list size when
     * the rows are redrawn.
     */
    @Override
    public void notifyDataSetChanged() {
        if (this.fragment.emails.size() > 0) {
            this.fragment.noEmailView.setVisibility(View.GONE);
        } else {
            this.fragment.noEmailView.setVisibility(View.VISIBLE);
        }
        super.notifyDataSetChanged();
    }

}
