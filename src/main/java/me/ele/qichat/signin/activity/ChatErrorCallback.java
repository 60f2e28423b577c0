/*
 * Handles a failed sign-log request. It clears the activity's loading flag so loadRecords accepts
 * the next call, closes the wait dialog, and reports a missing connection. For a response-code
 * error it reads a hasMember flag from the error message, then always falls back to the empty map
 * state.
 */
package me.ele.qichat.signin.activity;

import java.net.ConnectException;

import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.ResponseCodeException;

import org.json.JSONException;
import org.json.JSONObject;

class ChatErrorCallback implements OnErrorListener {
	final SignInRecordActivity activity;

	ChatErrorCallback(SignInRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Exception e) {
		activity.loading = false;
		activity.closeWaitDialog();
		if (e != null && e instanceof ConnectException) {
			activity.tos("当前未连接网络，请检查网络");
		} else if (e instanceof ResponseCodeException) {
			try {
				// The exception message is parsed as a JSON body. For example, {"hasMember":"Y"}
				// sets hasMember to true, while a missing key or any other value leaves it
				// unchanged.
				JSONObject object = new JSONObject(e.getMessage());
				boolean hasMember = object.has("hasMember") && "Y".equals(object.getString("hasMember"));
				if (!activity.hasMember) {
					activity.hasMember = hasMember;
				}
				activity.updateTitleIcon();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		e.printStackTrace();
		activity.showMapEmpty();
	}
}
