/*
 * Dismisses the booking dialog when clicked, without changing anything in the activity.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final OrderActivity activity;

    final BookingDialog dialog;

    CloseDialogListener(OrderActivity activity, BookingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
