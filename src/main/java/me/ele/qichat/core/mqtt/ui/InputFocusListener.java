/*
 * Pins the chat list to its bottom when the input box gains focus.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {

    final ChatActivityNew activity;

    InputFocusListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The adapter check skips this before the list has been set up. Any fling is stopped
        // first, so it does not fight the keep-bottom request.
        if (hasFocus && activity.adapter != null) {
            activity.recyclerView.stopScroll();
            activity.layoutManager.setKeepBottom(true);
        }
    }
}
