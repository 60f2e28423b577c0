/*
 * Retries from the error view by asking the channel info activity to load the channel again.
 */
package me.ele.qichat.ui.channel;

import com.support.widget.OnReloadListener;

class ChannelInfoReloadListener implements OnReloadListener {

    final ChannelInfoActivity activity;

    ChannelInfoReloadListener(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reLoad() {
        activity.loadChannel();
    }
}
