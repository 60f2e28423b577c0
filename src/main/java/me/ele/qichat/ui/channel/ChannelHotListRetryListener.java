/*
 * Handles a tap on the hot-list error view: it reaches the activity through the callback, shows
 * progress, resets to page 1 and reloads as a first-page request.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

class ChannelHotListRetryListener implements View.OnClickListener {
    final ChannelHotListCallback callback;

    ChannelHotListRetryListener(ChannelHotListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.activity.recyclerView.showProgress();
        callback.activity.page = 1;
        callback.activity.loadChannels(false);
    }
}
