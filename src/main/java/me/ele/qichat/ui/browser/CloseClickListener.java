/*
 * Click handler for the close control of the meeting message dialog. It dismisses the dialog first
 * and then finishes the browser activity that showed it.
 */
package me.ele.qichat.ui.browser;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class CloseClickListener implements View.OnClickListener {
    final WebBrowserActivity activity;
    final MeetingMessageDialog dialog;

    CloseClickListener(WebBrowserActivity activity, MeetingMessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
