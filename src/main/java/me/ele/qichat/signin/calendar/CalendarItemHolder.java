/*
 * Cell view cache stored as the view tag: day text, count text and the owning adapter.
 */
package me.ele.qichat.signin.calendar;

import android.widget.TextView;

class CalendarItemHolder {
    TextView dayText;
    TextView countText;
    final CalendarAdapter adapter;

    CalendarItemHolder(CalendarAdapter adapter) {
        this.adapter = adapter;
    }
}
