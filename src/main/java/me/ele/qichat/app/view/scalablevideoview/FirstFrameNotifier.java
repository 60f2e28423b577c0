/*
 * Forwards a decoder's first-frame callback to the view's handler as message 0 carrying the path,
 * so the view handles it on the handler's thread.
 */
package me.ele.qichat.app.view.scalablevideoview;

import android.os.Message;

class FirstFrameNotifier implements FirstFrameListener {
    final VideoTextureView view;

    FirstFrameNotifier(VideoTextureView view) {
        this.view = view;
    }

    @Override
    public void onFirstFrameArrived(String path) {
        Message msg = view.handler.obtainMessage(0);
        msg.obj = path;
        msg.sendToTarget();
    }
}
