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
        // Accept a month no later than the current one and at most 5 months before it. In March,
        // November of the previous year is 4 months back, which is accepted. Other picks are
        // ignored.
        int monthsBack = (this.year - year) * 12 + this.month - monthOfYear;
        if (monthsBack >= 0 && monthsBack <= 5) {
            calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            host.activity.mapDateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            // Bounds of the picked day in local time, from 00:00:00.000 to 23:59:59.999.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startTime = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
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
