/*
 * Retry hook for a failed load: it asks the token manager again with the activity's token
 * listener, so the retry restarts from the token step.
 */
package me.ele.qichat.ui.examine;

import com.support.widget.OnReloadListener;

import me.ele.qichat.core.util.TokenManager;

class OrderDetailReloadListener implements OnReloadListener {

    final OrderDetailActivity activity;

    OrderDetailReloadListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    public void reLoad() {
        TokenManager.getInstance().getToken(activity.tokenListener);
    }
}
