/*
 * Caches one meeting row's text views so MeetingAdapter.getView can rebind a recycled row without
 * searching the layout again.
 */
package me.ele.qichat.ui.meeting;

import android.widget.TextView;

class MeetingViewHolder {
    public TextView tv_address;
    public TextView tv_date;
    public TextView tv_number;
    public TextView tv_status;
    public TextView tv_title;

    TextView btnDelete;
    final MeetingAdapter owner;

    MeetingViewHolder(MeetingAdapter owner) {
        this.owner = owner;
    }
}
