/*
 * Continues onRefresh once a token is available by posting the sub-user sync request. Its result
 * goes to the activity's syncCallback, a SignInRecordLoader, and a token failure shows the
 * load-failed state.
 */
package me.ele.qichat.signin.activity;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenCallback;

class SubUserTokenCallback extends TokenCallback {
    final SignInRecordActivity activity;

    SubUserTokenCallback(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {

        this.activity.showLoadFailed("登录失效，请重新登录！");
    }

    @Override
    public void onSuccess(String token) {
        ChatApi.postSubUserSyncRequest(token, this.activity.syncCallback);
    }
}
