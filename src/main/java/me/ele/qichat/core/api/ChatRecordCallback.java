/*
 * Requests one page of chat history once a token arrives. onSuccess posts the token, page number
 * and size, msgfrom, msgto and type as JSON to the chat-record URL. It then logs the URL and the
 * parameters without the token.
 */
package me.ele.qichat.core.api;

import com.support.util.Logger;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ChatRecordCallback extends TokenCallback {
	
	final int pageNumber;
	final int pageSize;
	final String msgFrom;
	final String msgTo;
	final int type;
	final HttpCallback callback;
	
	ChatRecordCallback(int pageNumber, int pageSize, String msgFrom, String msgTo, 
			int type, HttpCallback callback) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.msgFrom = msgFrom;
		this.msgTo = msgTo;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		try {
			JSONObject params = new JSONObject();
			params.put("token", token);
			// The page values are sent unchanged under the keys pageNumber and pageSize.
			params.put("pageNumber", pageNumber);
			params.put("pageSize", pageSize);
			params.put("msgfrom", msgFrom);
			params.put("msgto", msgTo);
			params.put("type", type);

			ApiClient.postWhitFullUrl(ServerUrls.GET_CHAT_RECORD(), params.toString(), 
					"application/json", callback);
			
            Logger.v("msg", "url=" + ServerUrls.GET_CHAT_RECORD());
            // log a copy without the token
            JSONObject logParams = new JSONObject(params.toString());
            // The log copy is re-parsed from the serialized params, so dropping the token from it
            // does not change the body already posted.
            logParams.remove("token");
            Logger.v("msg", "params=" + logParams);
            
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A token failure is ignored here, so the HttpCallback receives no call at all.
	 */
	@Override
	public void onError() {
	}

}
