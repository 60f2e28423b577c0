/*
 * Touch handler on the focus panel that hands each touch event to focusAt and returns false, so
 * the touch is not consumed.
 */
package me.ele.qichat.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监听并聚焦开始
 *
 */
class FocusTouchListener implements View.OnTouchListener {
    final VideoRecordDialog dialog;

    FocusTouchListener(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 手动聚焦
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.focusAt(event);
        return false;
    }
}
