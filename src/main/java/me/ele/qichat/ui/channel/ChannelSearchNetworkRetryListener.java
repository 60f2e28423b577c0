/*
 * Handles a tap on the search screen's no-network error view the same way as the general one: it
 * shows progress, resumes the load-more footer and closes the keyboard.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

import me.ele.qichat.utils.SoftInputUtils;

class ChannelSearchNetworkRetryListener implements View.OnClickListener {
    final ChannelSearchActivity activity;

    ChannelSearchNetworkRetryListener(ChannelSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recyclerView.showProgress();
        activity.adapter.resumeMore();
        SoftInputUtils.closedSoftInput(activity);
    }
}
