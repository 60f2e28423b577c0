/*
 * Default click handler that MeetingMessageDialog puts on its cancel button; it only dismisses the
 * dialog until setClickCancelListener replaces it.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

class DialogCancelDismissListener implements View.OnClickListener {
    final MeetingMessageDialog dialog;

    DialogCancelDismissListener(MeetingMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
