/*
 * Handles a tap on a grid cell; taps on days of neighbouring months are ignored. Otherwise the
 * tapped day becomes the shared selection, both the grid that showed the old selection and this
 * grid are redrawn, and the fragment's listener is told.
 */
package me.ele.qichat.signin.calendar;

import android.view.View;
import android.widget.AdapterView;

class DateItemClickListener implements AdapterView.OnItemClickListener {

    final CalendarFragment fragment;

    DateItemClickListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarDay calendarDay = fragment.calendarInfos.get(position);
        if (calendarDay != null) {
            if (fragment.month == calendarDay.getMonth()) {
                CalendarFragment.selectedDay = calendarDay;
                // The old adapter is refreshed first because it may belong to another month's
                // page, which would otherwise keep its highlight.
                if (CalendarFragment.selectedAdapter != null) {
                    CalendarFragment.selectedAdapter.notifyDataSetChanged();
                }
                CalendarFragment.selectedAdapter = fragment.adapter;
                fragment.adapter.notifyDataSetChanged();
                if (fragment.dateListener != null) {
                    fragment.dateListener.onDateClick(calendarDay);
                }
            }
        }
    }
}
