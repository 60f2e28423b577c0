/*
 * Opens a date picker set to today when its view is clicked. The chosen date is handed to a
 * DateSetListener, which writes it into dateView.
 */
package me.ele.qichat.ui.examine;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;
    /**
     * When true, DateSetListener rejects any date before the day the dialog was opened.
     */
    final boolean restrictToFuture;
    final TextView dateView;

    DatePickerClickListener(OrderDetailActivity activity, boolean restrictToFuture, TextView dateView) {
        this.activity = activity;
        this.restrictToFuture = restrictToFuture;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View view) {
        // Today's date is both the dialog's initial selection and the earliest accepted date.
        // Calendar.MONTH is zero-based, so March is 2.
        Calendar calendar = Calendar.getInstance();
        int minYear = calendar.get(Calendar.YEAR);
        int minMonth = calendar.get(Calendar.MONTH);
        int minDay = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(activity.activity, new DateSetListener(this, minYear, minMonth, minDay), minYear, minMonth, minDay).show();
    }
}
