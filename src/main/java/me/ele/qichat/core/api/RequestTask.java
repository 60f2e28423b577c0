/*
 * Task for one JsonResultHandler request, run on a RequestExecutor pool thread. run sends the
 * start message, makes the blocking request through the handler and reads the body. handResult
 * then checks the status code, and run sends either the extracted data or the caught exception
 * back through the handler.
 */
package me.ele.qichat.core.api;

import android.text.TextUtils;

import me.ele.qichat.ui.chat.ResponseCodeException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.Logger;

class RequestTask extends Thread {
	final RequestExecutor owner;
	private String url, method;
    private String dataKey, codeKey;
	private JSONObject params;
	private JsonResultHandler handler = null;

	protected RequestTask(RequestExecutor exec, String url, JSONObject params, JsonResultHandler handler, String method) {
        this.owner = exec;
		this.url = url;
		this.params = params;
		this.method = method;
		this.handler = handler;
	}
	
	protected RequestTask withDataKey(String key) {
		this.dataKey = key;
		return this;
	}
	
	protected RequestTask withCodeKey(String key) {
		this.codeKey = key;
		return this;
	}
	public String handResult(String resultStr, boolean isRaw) throws ResponseCodeException, JSONException {
        Logger.d("jdoe", resultStr + "");
		JSONObject jsonObject = new JSONObject(resultStr);
		// The code is read as a string under the handler's code key; a missing key throws
		// JSONException, and Android's org.json coerces a numeric 200 to "200".
		String code = jsonObject.getString(handler.getCodeKey());
		String msg = "";
		if (jsonObject.has("msg")) {
			msg = jsonObject.getString("msg");
		}

        // For example, {"status":"0","result":{"a":1}} with the default keys returns {"a":1}; a
        // null or absent result returns msg instead, and raw mode returns the whole body.
        if ("200".equals(code) || "0".equals(code)) {
            if (!isRaw) {
                if(!jsonObject.isNull(handler.getDataKey())){
                    resultStr = jsonObject.getString(handler.getDataKey());
                }else {
                    resultStr = msg;
                }
            }
		} else {
			throw new ResponseCodeException(code, msg);
		}
		return resultStr;
	}

	@Override
	public void run() {
		if (handler != null) {
			handler.sendStartMessage();
		} else {
			throw new NullPointerException("jdoe thorw exception handler is null");
		}

		Response response = handler.sendRequest(url, params, method);
		
		try {
			// A null response, an empty body, a non-success code or an exception in getData each
			// ends in a single sendError instead of sendData.
			if (response == null) {
				throw new NullPointerException("jdoe throw exception response stream is null");
			}
			String resultStr = response.body().string();
			if (TextUtils.isEmpty(resultStr)) {
				throw  new IllegalAccessException("jdoe throw exception server return empty");
			}
			resultStr = handResult(resultStr, handler.isRaw());
			handler.sendData(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendError(e);
		}
	}
}
