/*
 * Any touch on the attached view hides the soft keyboard and the bottom panel; returning false
 * leaves the event unconsumed, so the view still handles it.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {

    final ChatActivityNew activity;

    ChatTouchListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        if (activity.bottomLayout != null) {
            activity.bottomLayout.setVisibility(View.GONE);
        }
        return false;
    }
}
