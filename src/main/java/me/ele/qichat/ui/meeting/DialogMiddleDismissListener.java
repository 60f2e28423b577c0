/*
 * Default click handler that MeetingMessageDialog puts on its middle button; it only dismisses the
 * dialog until setClickMiddleListener replaces it.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

class DialogMiddleDismissListener implements View.OnClickListener {
    final MeetingMessageDialog dialog;

    DialogMiddleDismissListener(MeetingMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
