/*
 * When the keyboard height changes, tells the expression panel to adjust its height and resizes
 * moreGrid through GridLayoutUtils, skipping whichever of the two the activity has not created.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.app.view.GridLayoutUtils;
import me.ele.qichat.app.view.KeyboardSizeChangeListener;

class KeyboardSizeListener implements KeyboardSizeChangeListener {

    final ChatActivityNew activity;

    KeyboardSizeListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardSizeChanged() {
        if (activity.expressionView != null) {
            activity.expressionView.notifyHeightChanged();
        }
        if (activity.moreGrid != null) {
            GridLayoutUtils.setMoreLayoutSize(activity.moreGrid);
        }
    }
}
