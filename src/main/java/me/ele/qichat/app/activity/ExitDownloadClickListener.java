/*
 * Exit button of the failed-download dialog: it closes the dialog and finishes the main activity
 * held by the download handler, abandoning the download.
 */
package me.ele.qichat.app.activity;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class ExitDownloadClickListener implements View.OnClickListener {
    final DownloadProgressHandler handler;
    final MeetingMessageDialog dialog;

    ExitDownloadClickListener(DownloadProgressHandler handler, MeetingMessageDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        this.handler.activity.finish();
    }
}
