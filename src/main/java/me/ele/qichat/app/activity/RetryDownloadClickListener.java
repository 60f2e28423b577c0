/*
 * Retry button of the failed-download dialog: it closes the dialog and starts the address-book
 * sync again with the same part count the handler was built with.
 */
package me.ele.qichat.app.activity;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class RetryDownloadClickListener implements View.OnClickListener {
    final DownloadProgressHandler handler;
    final MeetingMessageDialog dialog;

    RetryDownloadClickListener(DownloadProgressHandler handler, MeetingMessageDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        this.handler.activity.syncAddressBook(this.handler.total);
    }
}
