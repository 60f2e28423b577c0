/*
 * Receives the outcome of a gallery-image scan on the thread that created the handler and closes
 * the progress dialog. It then either passes the decoded text to the activity's prefix routing or
 * shows a failure toast and closes the activity.
 */
package me.ele.qichat.core.zxing.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CaptureResultHandler extends Handler {

    final MipcaActivityCapture activity;

    CaptureResultHandler(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // progressDialog exists by now because onActivityResult creates and shows it before
        // starting the scan thread that posts these messages.
        activity.progressDialog.dismiss();
        switch (msg.what) {
            case 300:
                activity.handleResult((String) msg.obj, activity.scanBitmap);
                break;
            case 303:
                Toast.makeText(activity, "扫码失败!", Toast.LENGTH_LONG).show();
                activity.finish();
                break;
        }
    }
}
