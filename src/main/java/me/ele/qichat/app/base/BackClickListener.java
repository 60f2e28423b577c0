/*
 * Click handler that sends a tap through the activity's onBackPressed, so any override of it
 * applies; setHeadWithoutBack attaches it.
 */
package me.ele.qichat.app.base;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
