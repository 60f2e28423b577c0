/*
 * Handles a tap on the search screen's general error view by showing progress, resuming the
 * adapter's load-more footer and closing the soft keyboard.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

import me.ele.qichat.utils.SoftInputUtils;

class ChannelSearchErrorRetryListener implements View.OnClickListener {
    final ChannelSearchActivity activity;

    ChannelSearchErrorRetryListener(ChannelSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recyclerView.showProgress();
        activity.adapter.resumeMore();
        SoftInputUtils.closedSoftInput(activity);
    }
}
