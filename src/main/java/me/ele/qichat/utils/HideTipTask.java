/*
 * startPreview posts this two seconds after the first autofocus; it hides the focus tip without
 * checking dismissed.
 */
package me.ele.qichat.utils;

import android.view.View;

class HideTipTask implements Runnable {
    final VideoRecordDialog dialog;

    HideTipTask(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.focusingTip.setVisibility(View.GONE);
    }
}
