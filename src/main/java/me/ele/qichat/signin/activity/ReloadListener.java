/*
 * Retries loading from the exception view by calling the activity's onRefresh.
 */
package me.ele.qichat.signin.activity;

import com.support.widget.OnReloadListener;

class ReloadListener implements OnReloadListener {
    final SignInRecordActivity activity;

    ReloadListener(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reLoad() {
        this.activity.onRefresh();
    }
}
