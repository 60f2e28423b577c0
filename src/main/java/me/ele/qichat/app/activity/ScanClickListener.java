/*
 * Opens the QR capture screen for a result with request code 1 << 4, which is 16, so
 * onActivityResult must match that value. CLEAR_TOP brings an existing capture screen forward
 * instead of stacking another one.
 */
package me.ele.qichat.app.activity;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.core.zxing.activity.MipcaActivityCapture;

class ScanClickListener implements View.OnClickListener {
    final MainActivity activity;

    ScanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 1 << 4);
    }
}
