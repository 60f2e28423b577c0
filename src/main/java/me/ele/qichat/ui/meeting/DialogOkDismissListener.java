/*
 * Default click handler that MeetingMessageDialog puts on its ok button; it only dismisses the
 * dialog until setClickOkListener replaces it.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

class DialogOkDismissListener implements View.OnClickListener {
    final MeetingMessageDialog dialog;

    DialogOkDismissListener(MeetingMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
