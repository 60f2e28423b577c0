/*
 * Click handler that hands a view click to the share activity's onBackPressed, so the view acts
 * like the back key.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ShareActivity activity;

    BackClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
