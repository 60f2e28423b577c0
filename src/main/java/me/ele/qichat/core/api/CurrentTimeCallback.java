/*
 * Gets the server's current time. Once a token arrives, onSuccess starts a CurrentTimeTask on
 * AsyncTask's thread pool with that token, and the task reports back through this object's
 * callback field. A token failure goes straight to onFailure.
 */
package me.ele.qichat.core.api;

import android.os.AsyncTask;
import me.ele.qichat.core.util.TokenCallback;

final class CurrentTimeCallback extends TokenCallback {
	
	final HttpCallback callback;
	
	CurrentTimeCallback(HttpCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		new CurrentTimeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
	}

	@Override
	public void onError() {
		callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
	}
	
}
