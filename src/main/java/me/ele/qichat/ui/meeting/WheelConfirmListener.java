/*
 * Copies the wheel's selected people-count option into the activity: its content goes to the label
 * and its data to selectedPeopleCount, which BookClickListener later sends with the booking.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

import com.support.widget.WheelView;

class WheelConfirmListener implements View.OnClickListener {
    final OrderActivity activity;
    final WheelView wheelView;
    final BookingDialog dialog;

    WheelConfirmListener(OrderActivity activity, WheelView wheelView, BookingDialog dialog) {
        this.activity = activity;
        this.wheelView = wheelView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.peopleCountText.setText(activity.peopleCountData.get(wheelView.getSeletedIndex()).getContent());
        activity.selectedPeopleCount = activity.peopleCountData.get(wheelView.getSeletedIndex()).getData();
        dialog.dismiss();
    }
}
