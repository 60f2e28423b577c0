/*
 * Turns an HTTP callback into success and error callbacks for a JSON body. onSuccess closes the
 * loading dialog, parses the body and reads the status under codeKey plus "msg". A status of "200"
 * or "0" passes either the data value or the raw body to the success listener. Any other status,
 * and any parse error, goes to the error listener, or to a toast of errorMessage when there is no
 * listener; onFailure takes that same error path. The add* setters return this, so options can be
 * chained before the handler is used.
 */
package me.ele.qichat.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import com.support.util.LoadingDialog;
import com.support.util.Logger;
import com.support.util.ToastUtil;

import me.ele.qichat.core.api.HttpCallback;

/**
 * 处理响应码不为200时，统一抛出异常，用户自定义异常操作
 */
public class JsonResponseHandler implements HttpCallback{
	
	private final Context context;
	/** 成功 */
	private OnSuccessListener successCallback;
	/** 失败 */
	private OnErrorListener errorCallback;
	/** 失败提示 */
	private final String errorMessage;
	/**
	 * Status values compared as text; either one counts as success, and any other value is thrown
	 * as ResponseCodeException with that status.
	 */
	private final String successCode = "200";
	private final String altSuccessCode = "0";
	/**
	 * Field names read from the response, "result" and "status" by default; addDataKey and
	 * addCodeKey change them and must be called before the response arrives.
	 */
	private String dataKey = "result";
	private String codeKey = "status";
	/** 设置返回数据原始json标志 */
	private boolean rawData = false;
	/** 设置返回错误原始json标志 */
	private boolean rawError = false;
	
	/**
	 * With no error listener, an error shows errorMessage as a long toast; a null or empty message
	 * shows nothing.
	 */
	public JsonResponseHandler(final Context context, final OnSuccessListener successCallback, final String errorMessage) {
		this(context, successCallback, null,errorMessage, null);
	}
	
	public JsonResponseHandler(final Context context, final OnSuccessListener successCallback, final OnErrorListener errorCallback) {
		this(context, successCallback, errorCallback,null, null);
	}
	
	/**
	 * With no success listener, a success shows a non-empty result as a toast.
	 */
	public JsonResponseHandler(final Context context, final String errorMessage) {
		this(context,null,null, errorMessage, null);
	}
	
	private JsonResponseHandler(final Context context, final OnSuccessListener successCallback, final OnErrorListener errorCallback, final String errorMessage, final String id) {
		this.context = context;
		this.successCallback = successCallback;
		this.errorCallback = errorCallback;
		this.errorMessage = errorMessage;
	}
	
	public JsonResponseHandler addCodeKey(final String codeKey){
		this.codeKey = codeKey;
		return this;
	}
	
	public JsonResponseHandler addDataKey(final String dataKey){
		this.dataKey = dataKey;
		return this;
	}
	
	/**
	 * When true, success gets the whole response body instead of the value under dataKey.
	 */
	public JsonResponseHandler addIsRawData(final boolean rawData){
		this.rawData = rawData;
		return this;
	}
	
	/**
	 * When true, the thrown ResponseCodeException carries the whole body as its message instead of
	 * msg.
	 */
	public JsonResponseHandler addIsRawError(final boolean rawError){
		this.rawError = rawError;
		return this;
	}
	/**
	 * The error listener takes priority over the toast; the loading dialog is dismissed in both
	 * cases and any exception from dismiss is swallowed.
	 */
	@Override
	public void onFailure(final Exception e) {
		if (errorCallback != null ) {
			errorCallback.onError(e);
		} else if(!TextUtils.isEmpty(errorMessage)){
			ToastUtil.showToast(context, errorMessage + "", Toast.LENGTH_LONG);
		}
		try {
			LoadingDialog.dismiss();
		} catch (Exception ignored) {
		}
	}
	
	public void setResultOk(OnSuccessListener callback){
		successCallback = callback;
	}
	
	public void setResultError(OnErrorListener callback){
		errorCallback = callback;
	}
	
	@Override
	public void onSuccess(int statusCode, String json) {
		try {
			// Dismissed before parsing so the dialog closes even when the body turns out to be
			// bad.
			LoadingDialog.dismiss();
		} catch (Exception e) {
		}
		try {
			Logger.d("kelper",json + "");
			JSONObject json_Result = new JSONObject(json);
			// getString throws when codeKey or "msg" is absent, so a body without "msg" is
			// reported as an error even when its status is a success value.
			String status = json_Result.getString(codeKey);
			String msg = json_Result.getString("msg");
			// falls back to the message when the data key is missing
			String result = msg;
			// Example: {"status":"0","msg":"ok","result":"x"} yields "x"; the same body without
			// "result" yields "ok".
			if (successCode.equals(status) || altSuccessCode.equals(status)) {
				// isNull is true both for a missing key and for an explicit JSON null, so in
				// either case msg is kept.
				if (!json_Result.isNull(dataKey)) {
					result = json_Result.getString(dataKey);
				}
				if (successCallback != null) {
					//非原始数据时，返回消息内容，否则返回原始json
					successCallback.onSuccess(rawData ? json : result);
				}
				else if(!TextUtils.isEmpty(result)){
					ToastUtil.showToast(context, result + "", Toast.LENGTH_LONG);
				}
			} else {
				//非原始数据时，返回消息内容，否则返回原始json
				throw new ResponseCodeException(status, rawError?json:msg);
			}
		} catch (Exception e) {
			// Exceptions thrown by the success listener are caught here too, so the error path can
			// run after onSuccess has already been called.
			e.printStackTrace();
			if (errorCallback != null) {
				errorCallback.onError(e);
			} else if(!TextUtils.isEmpty(errorMessage)){
				ToastUtil.showToast(context, errorMessage + "", Toast.LENGTH_LONG);
			}
			try {
				LoadingDialog.dismiss();
			} catch (Exception ignored) {
			}
		}
	}
	
}
