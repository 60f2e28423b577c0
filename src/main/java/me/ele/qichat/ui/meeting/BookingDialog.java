package me.ele.qichat.ui.meeting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog of the booking screen whose whole content is the view handed in: the wheel pickers and the
 * booking confirmation.
 */
class BookingDialog extends Dialog {

    BookingDialog(Context context, View contentView, int theme) {
        super(context, theme);
        setContentView(contentView);
    }
}
