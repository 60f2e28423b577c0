/*
 * Logs the server's reply to the request that clears this device's push record, or the exception's
 * message on failure; nothing else is done with the result.
 */
package me.ele.qichat.push;

import com.support.util.Logger;

import me.ele.qichat.core.api.HttpCallback;

final class ClearDeviceCallback implements HttpCallback {
    ClearDeviceCallback() {
    }

    public void onSuccess(int statusCode, String result) {
        Logger.v("ly", "clearDeviceInfo content :" + result);
    }

    public void onFailure(Exception exception) {
        Logger.v("ly", "onFailure :" + exception.getMessage());
    }
}
