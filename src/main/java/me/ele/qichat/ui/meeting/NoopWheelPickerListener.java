/*
 * Wheel selection callback that ignores every event; values are taken later from getSeletedIndex
 * when a confirm listener runs.
 */
package me.ele.qichat.ui.meeting;

import com.support.widget.SelectionCallback;

//noop
class NoopWheelPickerListener extends SelectionCallback {
    final OrderActivity activity;

    NoopWheelPickerListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int i, String text) {
        //noop
    }
}
