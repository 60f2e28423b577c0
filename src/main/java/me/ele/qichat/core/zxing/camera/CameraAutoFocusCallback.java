/*
 * Relays a camera auto-focus result to a Handler as a message sent 1.5 seconds later, with the
 * success flag as its obj. The handler must be set again before each focus request, because it is
 * cleared after one delivery.
 */
package me.ele.qichat.core.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
    private static final String TAG = CameraAutoFocusCallback.class.getSimpleName();

    private Handler handler;
    private int message;

    CameraAutoFocusCallback() {
    }

    void setHandlerAndMessageId(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // The success flag is boxed into the message's obj field.
            Message messageObject = handler.obtainMessage(message, success);
            handler.sendMessageDelayed(messageObject, 1500L);
            // After clearing, a repeat callback is only logged until setHandlerAndMessageId runs
            // again.
            this.handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }

    }
}
