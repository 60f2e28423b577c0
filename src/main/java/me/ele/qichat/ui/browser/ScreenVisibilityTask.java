/*
 * UI-thread task that shows the activity's headImage when the page passed 1 and sets it to GONE,
 * so it takes no space, for any other value.
 */
package me.ele.qichat.ui.browser;

import android.view.View;

class ScreenVisibilityTask implements Runnable {
    final JsBridgeImpl bridge;

    final int visible;

    ScreenVisibilityTask(JsBridgeImpl bridge, int visible) {
        this.bridge = bridge;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (visible == 1) {
            bridge.activity.headImage.setVisibility(View.VISIBLE);
        } else
            bridge.activity.headImage.setVisibility(View.GONE);
    }
}
