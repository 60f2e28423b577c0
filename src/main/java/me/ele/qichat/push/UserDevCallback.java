/*
 * Logs the server's reply to the post of the device token, brand and id, or the failure's message;
 * the result is not otherwise acted on.
 */
package me.ele.qichat.push;

import com.support.util.Logger;

import me.ele.qichat.core.api.HttpCallback;

class UserDevCallback implements HttpCallback {
    final DeviceTokenCallback tokenCallback;

    UserDevCallback(DeviceTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    public void onFailure(Exception e) {
        Logger.v("ly", "onFailure :" + e.getMessage());
    }

    public void onSuccess(int statusCode, String result) {
        Logger.v("ly", "sendUserDevInfo content :" + result);
    }
}
