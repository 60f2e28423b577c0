/*
 * Receives messages on the thread that created it and, for what == 1, opens the image share screen
 * for the path carried in obj.
 */
package me.ele.qichat.ui.browser;

import android.os.Handler;
import android.os.Message;

import me.ele.qichat.core.mqtt.ui.ShareActivity;

class ShareImageHandler extends Handler {

    final WebBrowserActivity activity;

    ShareImageHandler(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Other message codes are ignored; for code 1, obj must hold a String.
        if (msg.what == 1) {
            //启动界面分享图片
            ShareActivity.shareImage(activity, (String) msg.obj);
        }
    }
}
