/*
 * Finishes ChannelSearchActivity when clicked; that activity attaches it to its btn_search button.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final ChannelSearchActivity activity;

    SearchBackClickListener(ChannelSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
