/*
 * Opens ChannelSearchActivity when the view this listener is attached to is clicked.
 */
package me.ele.qichat.ui.channel;

import android.content.Intent;
import android.view.View;

class ChannelMainSearchClickListener implements View.OnClickListener {

    final ChannelMainListActivity activity;

    ChannelMainSearchClickListener(ChannelMainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ChannelSearchActivity.class);
        activity.startActivity(intent);
    }
}
