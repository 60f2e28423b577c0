/*
 * Requests a user's sign-in logs for a time window once an access token arrives, and hands the
 * response to the activity's chat listener and callback as raw data under the "code" and "data"
 * keys. If no token is obtained, it clears the activity's loading flag and closes its wait dialog.
 */
package me.ele.qichat.signin.activity;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.ui.chat.JsonResponseHandler;

class SignLogTokenCallback extends TokenCallback {

    final SignInRecordActivity activity;
    final long startTime;
    final long endTime;

    SignLogTokenCallback(SignInRecordActivity activity, long startTime, long endTime) {
        this.activity = activity;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onError() {
        activity.loading = false;
        activity.closeWaitDialog();
    }

    @Override
    public void onSuccess(String accessToken) {
        JsonResponseHandler successListener = new JsonResponseHandler(activity,
                activity.chatListener, activity.chatCallback).addCodeKey("code").addDataKey("data").addIsRawData(true);
        // The window is the startTime and endTime fixed when this callback was built, so each
        // request needs a new instance.
        ChatApi.getSignLogsRequest(accessToken, activity.userId, startTime, endTime, Integer.MAX_VALUE, 0, true,
                successListener);
    }

}
