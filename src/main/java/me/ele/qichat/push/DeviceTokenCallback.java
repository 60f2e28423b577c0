/*
 * Once a token is obtained, posts it with the stored brand and device id as a JSON body to the
 * user-device endpoint, and UserDevCallback logs the reply. A null or empty token, or a failure to
 * get one, sends nothing.
 */
package me.ele.qichat.push;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ApiClient;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceTokenCallback extends TokenCallback {
    final String brand;
    final String deviceId;

    DeviceTokenCallback(String brand, String deviceId) {
        this.brand = brand;
        this.deviceId = deviceId;
    }

    public void onSuccess(String token) {
        if (token != null && !"".equals(token)) {
            try {
                JSONObject json = new JSONObject();
                json.put("token", token);
                json.put("brand", this.brand);
                json.put("deviceid", this.deviceId);
                // The body has the keys token, brand and deviceid; for brand -1 it reads
                // {"token":"...","brand":"-1","deviceid":"..."}.
                ApiClient.postWhitFullUrl(ServerUrls.POST_USER_DEV(), json.toString(), "application/json", new UserDevCallback(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onError() {
    }
}
