/*
 * Closes the meeting message dialog it was built with when the view is clicked. The stored share
 * activity reference is not used by this click.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class DismissClickListener implements View.OnClickListener {

    final ShareActivity activity;

    private final MeetingMessageDialog dialog;

    DismissClickListener(ShareActivity activity, final MeetingMessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
