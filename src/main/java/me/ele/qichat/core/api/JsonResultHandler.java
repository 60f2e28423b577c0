/*
 * Android Handler that carries one blocking JSON request from a worker thread back to the thread
 * that owns its Looper. RequestTask calls sendStartMessage, then sendRequest, then either sendData
 * or sendError on its pool thread. Each of these posts a Message whose what code handleMessage
 * maps to onStart, onSuccess or onError. Subclasses turn the extracted text into an object in
 * getData and can change the JSON keys that hold the status code and the payload.
 */
package me.ele.qichat.core.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonResultHandler extends Handler {

    private String dataKey = "result";
    private String codeKey = "status";
    private boolean raw = false;

    public JsonResultHandler() {
        this(false);
    }

    public JsonResultHandler(String dataKey, String codeKey) {
        this(dataKey, codeKey, false);
    }

    public JsonResultHandler(String dataKey, String codeKey, boolean raw) {
        // An empty or null key falls back to the default "result" or "status"; the no-arg and
        // boolean constructors rely on this by passing empty strings.
        this.dataKey = TextUtils.isEmpty(dataKey) ? this.dataKey : dataKey;
        this.codeKey = TextUtils.isEmpty(codeKey) ? this.codeKey : codeKey;
        this.raw = raw;
    }

    public JsonResultHandler(boolean raw) {
        this("", "", raw);
    }

    protected Response sendRequest(String url, JSONObject params, String method) {
        Response response = null;
        // Only the exact string "get" selects GET; any other value posts, and params must then be
        // non-null because toString is called on it.
        if ("get".equals(method)) {
            response = ApiClient.getSync(url, null, "application/json");
        } else {
            response = ApiClient.postSync(url, params.toString(), "application/json");
        }
        return response;
    }

    protected void sendError(Exception e) {
        Message msg = this.obtainMessage();
        msg.what = -1;// error
        msg.obj = e;
        msg.sendToTarget();
    }

    protected void sendData(String data) {
        // getData runs here on the calling worker thread before the message is posted; only
        // onSuccess runs on the handler's thread.
        Object result = getData(data);
        Message msg = this.obtainMessage();
        msg.what = 2;// success
        msg.obj = result;
        msg.sendToTarget();
    }

    boolean isRaw() {
        return raw;
    }

    public JsonResultHandler addCodeKey(String key) {
        codeKey = key;
        return this;
    }

    public JsonResultHandler addDataKey(String key) {
        dataKey = key;
        return this;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public abstract Object getData(String data);

    public String getDataKey() {
        return dataKey;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                onStart();
                break;
            case 1:
                onLoading();
                break;
            case 2:
                onSuccess(msg.obj);
                break;
            case -1:
                onError((Exception) msg.obj);
                break;
        }
    }

    public abstract void onError(Exception e);

    public void onLoading() {

    }

    public void onStart() {

    }

    public abstract void onSuccess(Object data);

    public void sendStartMessage() {
        Message msg = this.obtainMessage();
        msg.what = 0;// start
        msg.sendToTarget();
    }
}
