/*
 * Save button handler: each click is forwarded to the activity's onSaveClicked, so the click
 * wiring stays outside CropActivity.
 */
package me.ele.qichat.utils;

import android.view.View;

class CropSaveClickListener implements View.OnClickListener {

    final CropActivity activity;

    CropSaveClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSaveClicked();
    }

}
