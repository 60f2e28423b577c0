/*
 * Runnable that starts preloading the white list through WhiteListManager, with the main activity
 * as context.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.core.sync.WhiteListManager;

class WhiteListPreloadTask implements Runnable {
    final MainActivity activity;

    WhiteListPreloadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WhiteListManager.getInstance().preloadWhiteList(activity);
    }
}
