/*
 * Decodes the picked gallery image on a worker thread and posts the outcome to the activity's
 * resultHandler: what 300 with the decoded text, or what 303 when scanningImage returns null. The
 * handler then does the UI work on its own thread.
 */
package me.ele.qichat.core.zxing.activity;

import android.os.Message;

import com.google.zxing.Result;

class ScanImageTask implements Runnable {
    final MipcaActivityCapture activity;

    ScanImageTask(MipcaActivityCapture activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        Result result = activity.scanningImage(activity.imagePath);
        if (result != null) {
            Message m = activity.resultHandler.obtainMessage();
            m.what = 300;
            m.obj = result.getText();
            activity.resultHandler.sendMessage(m);

        } else {
            Message m = activity.resultHandler.obtainMessage();
            m.what = 303;
            m.obj = "Scan failed!";
            activity.resultHandler.sendMessage(m);
        }
    }
}
