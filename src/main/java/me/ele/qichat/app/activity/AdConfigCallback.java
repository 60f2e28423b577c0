/*
 * Handles the start screen's ad-config response. When the result code is zero, it stores the
 * expiry in milliseconds as the shared start count and saves the hash and that duration to
 * preferences. It then asks the start activity to preload the page image. A failure, an empty body
 * or malformed JSON leaves everything unchanged.
 */
package me.ele.qichat.app.activity;

import android.text.TextUtils;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AdConfigCallback implements HttpCallback {
    final AppStartActivity activity;

    AdConfigCallback(AppStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {

    }

    @Override
    public void onSuccess(int statusCode, String json) {
        Logger.i("xyz", "getdata==" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject ret = new JSONObject(json);
                // A missing code reads as -1, so only an explicit 0 continues. An expire of 5
                // gives a startCount of 5000, and a missing expire gives 0.
                if (ret.optInt("code", -1) == 0) {
                    // "expire" is given in seconds
                    AppStartActivity.startCount = ret.optInt("expire", 0) * 1000;
                    PrefsUtils.put(App.getInstance(), "ad_md5", ret.optString("hash"));
                    PrefsUtils.put(App.getInstance(), "ad_duration", AppStartActivity.startCount);
                    activity.preloadLoadingImage(ret.optString("page"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
