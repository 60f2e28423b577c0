/*
 * Click handler for an approval dialog button: it hands its fixed action string to the order
 * detail activity's token request, then closes the dialog.
 */
package me.ele.qichat.ui.examine;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class ApproveDialogClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;
    final String action;
    final MeetingMessageDialog dialog;

    ApproveDialogClickListener(OrderDetailActivity activity, String action, MeetingMessageDialog dialog) {
        this.activity = activity;
        this.action = action;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        activity.requestToken(action);
        dialog.dismiss();
    }
}
