/*
 * Holds one mail-list row's views and its swipe state. MailListAdapter binds a recycled row
 * without new view lookups, and RowTouchListener finds the row's scroll and action views through
 * it.
 */
package me.ele.qichat.ui.mail.adapter;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.qichat.app.bean.Email;

class ItemViewHolder {
    /**
     * Set when a swipe snaps the row open; RowTouchListener reads it to choose which snap branch
     * to take.
     */
    boolean swiped;
    HorizontalScrollView scrollView;

    TextView nameText;
    TextView dateText;
    TextView titleText;
    TextView contentText;
    TextView circleText;
    ImageView readImage;
    ImageView selectImage;
    ImageView flagImage;
    Button deleteButton;
    Button moreButton;
    ViewGroup contentLayout;
    ViewGroup actionLayout;
    ImageView attachImage;
    Email email;

    final MailListAdapter adapter;

    ItemViewHolder(MailListAdapter adapter) {
        this.adapter = adapter;
        this.swiped = false;
    }

}
