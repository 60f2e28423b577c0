package me.ele.net.http;

import me.ele.net.ResponseHandler;

/**
 * Receives a response body as text on the main thread, or the failure.
 */
public abstract class StringCallback extends ResponseHandler {

    @Override
    protected final void onResult(int type, int statusCode, Object result) {
        onSuccess2String(statusCode, (String) result);
    }

    public abstract void onSuccess2String(int statusCode, String response);
}
