/*
 * Opens ChannelHotListActivity from the main channel list when the view this listener is attached
 * to is clicked.
 */
package me.ele.qichat.ui.channel;

import android.content.Intent;
import android.view.View;

class ChannelMainHotClickListener implements View.OnClickListener {

    final ChannelMainListActivity activity;

    ChannelMainHotClickListener(ChannelMainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ChannelHotListActivity.class);
        activity.startActivity(intent);
    }
}
