/*
 * Handles a tap on the search list's error footer by resuming the adapter's paused load-more
 * footer.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

class ChannelSearchFooterRetryListener implements View.OnClickListener {
    final ChannelSearchActivity activity;

    ChannelSearchFooterRetryListener(ChannelSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.resumeMore();
    }
}
