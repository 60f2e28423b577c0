/*
 * Cancel button handler: it reports RESULT_CANCELED to whoever started the crop activity and then
 * closes it, so no crop result is returned.
 */
package me.ele.qichat.utils;

import android.app.Activity;
import android.view.View;

class CropCancelClickListener implements View.OnClickListener {

    final CropActivity activity;

    CropCancelClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
