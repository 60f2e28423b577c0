/*
 * Retries from the main list's error view by reloading the followed channels.
 */
package me.ele.qichat.ui.channel;

import com.support.widget.OnReloadListener;

class ChannelMainReloadListener implements OnReloadListener {

    final ChannelMainListActivity activity;

    ChannelMainReloadListener(ChannelMainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reLoad() {
        activity.loadChannels();
    }
}
