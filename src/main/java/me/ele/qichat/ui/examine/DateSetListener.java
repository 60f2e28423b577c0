/*
 * Receives the date picked in the dialog and writes it into the owner's date view as zero-padded
 * year-month-day text. When the owner asks for it, dates before the day the dialog opened are
 * refused.
 */
package me.ele.qichat.ui.examine;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final DatePickerClickListener owner;
    final int minYear;
    final int minMonth;
    final int minDay;

    DateSetListener(DatePickerClickListener listener, int minYear, int minMonth, int minDay) {
        this.owner = listener;
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.minDay = minDay;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (!owner.restrictToFuture) {
            // DatePicker months are zero-based, so month + 1 gives the calendar month; year 7,
            // month 0, day 3 renders as 0007-01-03.
            owner.dateView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
        } else {
            // Compares year, then month, then day. With the minimum at month index 4, day 10 of
            // the same year, month 4 day 9 fails the third test, while month 5 day 1 passes.
            if (year < minYear
                    || (year == minYear && month < minMonth)
                    || (year == minYear && month == minMonth && day < minDay)) {
                owner.activity.tos("只能选择今天以后的时间!");
                // A rejected pick clears the field after the toast rather than keeping an earlier
                // value.
                owner.dateView.setText(null);
            } else {
                owner.dateView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
            }
        }
    }
}
