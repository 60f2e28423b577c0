/*
 * Forwards every click to the activity's onBackPressed, so the header back button acts like the
 * back key.
 */
package me.ele.qichat.app.work.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MoreConfigActivity activity;

    BackClickListener(MoreConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
