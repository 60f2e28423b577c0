/*
 * Turns the HTTP reply that carries the page address into a browser load. On success the body is
 * parsed as JSON, and its "msg" field is the URL passed to loadUrl.
 */
package me.ele.qichat.ui.browser;

import com.support.util.Logger;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BrowserUrlCallback implements HttpCallback {
    final WebBrowserActivity activity;

    BrowserUrlCallback(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        Logger.i("获取 ACT URL 失败！");
        e.printStackTrace();
        activity.onGetUrlFailed();
    }

    @Override
    public void onSuccess(int httpCode, String result) {
        // httpCode is not checked. A body that is not a JSON object, or has no "msg" value, throws
        // JSONException and ends in onGetUrlFailed, just like a transport failure.
        try {
            JSONObject object = new JSONObject(result);
            String url = object.getString("msg");
            activity.loadUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.onGetUrlFailed();
        }
    }
}
