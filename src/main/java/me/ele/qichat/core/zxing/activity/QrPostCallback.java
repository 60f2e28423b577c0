/*
 * Turns the HTTP reply to the QR-code post into the scan activity's result. Both callbacks write
 * into the Bundle and Intent held by the parent QrTokenCallback, store type 1 and a null bitmap,
 * set RESULT_OK, and finish the activity. A JSON reply whose code is 0 returns its msg text. A
 * nonzero code, an unparseable body or a request failure returns the fixed retry message instead.
 */
package me.ele.qichat.core.zxing.activity;

import android.app.Activity;

import com.support.util.Logger;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class QrPostCallback implements HttpCallback {

    final QrTokenCallback parent;

    QrPostCallback(QrTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Exception e) {
        Logger.i("QrScan", "on fail" + e.toString());
        parent.bundle.putString("result", "扫码失败，请重试");
        parent.bundle.putParcelable("bitmap", null);
        parent.bundle.putInt("type", 1);
        parent.intent.putExtras(parent.bundle);
        parent.activity.setResult(Activity.RESULT_OK, parent.intent);
        parent.activity.finish();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        JSONObject status = null;
        try {
            status = new JSONObject(response);
            // optInt yields 0 when code is absent, so a JSON body without code counts as success.
            // It then returns msg, which optString makes empty if that key is missing.
            int code = status.optInt("code");
            if (code == 0) {
                String msg = status.optString("msg");
                parent.bundle.putString("result", msg);
                parent.bundle.putParcelable("bitmap", null);
                parent.bundle.putInt("type", 1);
                parent.intent.putExtras(parent.bundle);
                parent.activity.setResult(Activity.RESULT_OK, parent.intent);
            } else {
                parent.bundle.putString("result", "扫码失败，请重试");
                parent.bundle.putParcelable("bitmap", null);
                parent.bundle.putInt("type", 1);
                parent.intent.putExtras(parent.bundle);
                parent.activity.setResult(Activity.RESULT_OK, parent.intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parent.bundle.putString("result", "扫码失败，请重试");
            parent.bundle.putParcelable("bitmap", null);
            parent.bundle.putInt("type", 1);
            parent.intent.putExtras(parent.bundle);
            parent.activity.setResult(Activity.RESULT_OK, parent.intent);
        }
        // Runs on every path. After malformed JSON, the failure result has been set.
        parent.activity.finish();
    }
}
