/*
 * Background thread that captures the activity's screen without the status bar and saves it as a
 * bitmap named "share" followed by the current time in milliseconds. It then sends the resulting
 * file name to the activity's handler in a message with what set to 1 and the name in obj.
 */
package me.ele.qichat.ui.browser;

import android.graphics.Bitmap;
import android.os.Message;

import com.support.util.BitmapUtils;
import com.support.util.ScreenUtils;

import java.util.Date;

class ScreenshotThread extends Thread {
    final WebBrowserActivity activity;

    ScreenshotThread(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        Bitmap bmp = ScreenUtils.snapShotWithoutStatusBar(activity);
        // The millisecond timestamp gives each screenshot its own name unless two are taken in the
        // same millisecond.
        String fileName = BitmapUtils.saveBitmap(activity, bmp, "share" + new Date().getTime());
        Message msg = new Message();
        msg.obj = fileName;
        msg.what = 1;
        activity.handler.sendMessage(msg);
    }
}
