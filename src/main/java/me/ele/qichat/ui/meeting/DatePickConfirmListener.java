/*
 * Applies the date chosen on the date wheel. It stores the date as selectedDate, shows its label
 * and a full year-month-day text, then clears the room grid and reloads rooms before closing the
 * dialog.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

import java.text.SimpleDateFormat;

class DatePickConfirmListener implements View.OnClickListener {
    final OrderActivity activity;
    final BookingDialog dialog;

    DatePickConfirmListener(OrderActivity activity, BookingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A time range chosen for the previous date no longer applies, so it is cleared together
        // with the grid selection.
        activity.meetingTimeText.setText("");
        activity.selectedDate = activity.dateOptions.get(activity.dateWheel.getSeletedIndex()).getDate();
        activity.dateText.setText(activity.dateOptions.get(activity.dateWheel.getSeletedIndex()).getContent());

        SimpleDateFormat chineseFormat = new SimpleDateFormat("yyyy年MM月dd日");
        activity.meetingDayText.setText(chineseFormat.format(activity.selectedDate));
        activity.roomGrid.clear();
        activity.loadRooms();
        dialog.dismiss();
    }
}
