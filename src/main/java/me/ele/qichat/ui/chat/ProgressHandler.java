/*
 * Shows or hides CropImageActivity's progress view by message code: 2000 shows it and 2001 hides
 * it.
 */
package me.ele.qichat.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {
    final CropImageActivity activity;

    ProgressHandler(CropImageActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2000:
                activity.progressView.setVisibility(View.VISIBLE);
                break;
            case 2001:
                // Any pending 2000 message is removed first, so a delayed show cannot make the
                // progress view reappear after it has been hidden.
                activity.handler.removeMessages(2000);
                activity.progressView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
