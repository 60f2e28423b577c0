package me.ele.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries one HTTP result from OkHttp's thread to the main thread: ResponseCallback builds the
 * result (what = response type, -1 for a failure; arg1 = status code; obj = content or exception)
 * and sends it here, and handleMessage hands it to onFail or onResult.
 */
public abstract class ResponseHandler extends Handler {

    protected ResponseHandler() {
        super(Looper.getMainLooper());
    }

    Message buildResult(int type, int code, Object result) {
        return obtainMessage(type, code, 0, result);
    }

    void sendResult(Message message) {
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            onFail((Exception) msg.obj);
        } else {
            onResult(msg.what, msg.arg1, msg.obj);
        }
    }

    public abstract void onFail(Exception e);

    /** A successful response: its type (0, 1 text, 2 stream), status code and content. */
    protected abstract void onResult(int type, int statusCode, Object result);
}
