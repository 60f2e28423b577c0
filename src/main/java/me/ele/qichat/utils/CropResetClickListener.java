/*
 * Reset button handler: each click is forwarded to the activity's onResetClicked, so the click
 * wiring stays outside CropActivity.
 */
package me.ele.qichat.utils;

import android.view.View;

class CropResetClickListener implements View.OnClickListener {

    final CropActivity activity;

    CropResetClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onResetClicked();
    }

}
