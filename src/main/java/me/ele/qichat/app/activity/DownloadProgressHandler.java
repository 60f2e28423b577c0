/*
 * Tracks the parts of a contact-database download that arrive as messages, counting every message
 * and noting whether any part failed. When all parts succeed, it records contact DB version 1,
 * closes the progress dialog, reloads extras and confirms. When the last part arrives after a
 * failure, it swaps the progress dialog for a non-cancelable retry/exit dialog whose listeners
 * read this handler's activity and total.
 */
package me.ele.qichat.app.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import me.ele.qichat.core.sync.DbUpdater;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class DownloadProgressHandler extends Handler {
    final MainActivity activity;
    final int total;
    final ProgressDialog progressDialog;
    /**
     * Once set, this flag stays set, so later success messages cannot complete the download.
     */
    boolean failed;
    /**
     * Counts messages of every kind, so with a total of 3 the outcome is decided on the third
     * message.
     */
    int received;

    DownloadProgressHandler(MainActivity activity, int total, ProgressDialog progressDialog) {
        this.failed = false;
        this.activity = activity;
        this.total = total;
        this.progressDialog = progressDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        this.received = this.received + 1;
        // 1223 reports a finished part, any other message a failed one
        switch (msg.what) {
            case DbUpdater.MSG_UPDATE_SUCCEED:
                if (this.received >= this.total && !this.failed) {
                    ConfigStore.setContactDBVersion(activity.activity, 1);
                    if (!activity.activity.isFinishing()) {
                        this.progressDialog.cancel();
                    }
                    activity.initExtras();
                    activity.tos("下载成功");
                    break;
                }
                break;
            default:
                this.failed = true;
                break;
        }
        // For example, a total of 3 with success, failure, success gives received 3 and failed
        // true, so the retry dialog appears. It is skipped if the activity is finishing.
        if (this.received >= this.total && this.failed && !activity.activity.isFinishing()) {
            this.progressDialog.cancel();
            MeetingMessageDialog dialog = new MeetingMessageDialog(activity.activity, "下载通讯录", "下载失败了，请尝试重新下载", true);
            dialog.setOkText("重试");
            dialog.setCancelText("退出");
            dialog.setCancelable(false);
            dialog.setClickOkListener(new RetryDownloadClickListener(this, dialog));
            dialog.setClickCancelListener(new ExitDownloadClickListener(this, dialog));
            dialog.show();
        }
    }
}
