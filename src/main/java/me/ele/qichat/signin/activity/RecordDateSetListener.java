package me.ele.qichat.signin.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Loads the sign records for the day picked in the map date dialog.
 */
class RecordDateSetListener implements DatePickerDialog.OnDateSetListener {

    final RecordClickListener host;
    final int year;
    final int month;

    RecordDateSetListener(RecordClickListener host, int year, int month) {
        this.host = host;
        this.year = year;
        this.month = month;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        final Calendar calendar;
        // Accept a month no later than the current one whose offset from the pager's first month,
        // modulo 12, is at most 5. In March, November gives (11 - (-2)) % 12 = 1, which is
        // accepted. Other picks are ignored.
        if (year <= this.year && (year != this.year || this.month >= monthOfYear)
                && Math.abs((monthOfYear + 1 - (this.month + 1 - 5)) % 12) <= 5) {
            calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            host.activity.mapDateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            // Bounds of the picked day in local time, from 00:00:00 to 23:59:59.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long startTime = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            long endTime = calendar.getTimeInMillis();

            // The day is stored statically so list mode and the calendar pages can show the same
            // selection.
            SignInRecordActivity.selectedYear = year;
            SignInRecordActivity.selectedMonth = monthOfYear;
            SignInRecordActivity.selectedDay = dayOfMonth;

            host.activity.loadRecords(startTime, endTime);
        }
    }

}
