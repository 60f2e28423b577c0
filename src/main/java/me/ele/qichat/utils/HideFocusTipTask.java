/*
 * focusAt posts this two seconds after a touch focus starts, hiding the tip even if no autofocus
 * callback arrives.
 */
package me.ele.qichat.utils;

import android.view.View;

/**
 * 隐藏聚焦提示
 *
 */
class HideFocusTipTask implements Runnable {
    final VideoRecordDialog dialog;

    HideFocusTipTask(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.focusingTip.setVisibility(View.GONE);
    }
}
