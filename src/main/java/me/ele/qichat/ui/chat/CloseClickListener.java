/*
 * Click handler that closes the AtListActivityNew it was built with by calling finish.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AtListActivityNew activity;

    CloseClickListener(final AtListActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
