/*
 * Fetches the current time off the main thread. doInBackground issues a GET to the current-time
 * URL with the token as a query parameter, and onPostExecute passes the body text to the parent's
 * HttpCallback.
 */
package me.ele.qichat.core.api;

import android.os.AsyncTask;
import android.text.TextUtils;
import me.ele.qichat.config.ServerUrls;

class CurrentTimeTask extends AsyncTask<String, Integer, String> {
	
	final CurrentTimeCallback parent;
	
	CurrentTimeTask(CurrentTimeCallback parent) {
		this.parent = parent;
	}
	
	protected String requestCurrentTime(String... params) {
		String url = ServerUrls.getCurrenttime() + "?token=" + params[0];
		// An empty string marks failure. It stays empty if the request or the body read throws,
		// and deliverResult then calls onFailure.
		String result = "";
		try {
			result = ApiClient.getSync(url, null, "application/json").body().string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void deliverResult(String result) {
		if (TextUtils.isEmpty(result)) {
			parent.callback.onFailure(new Exception("访问接口失败"));
		} else {
			// A success always reports status 0 together with the raw response body.
			parent.callback.onSuccess(0, result);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return requestCurrentTime(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
	
}
