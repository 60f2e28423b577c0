package me.ele.qichat.ui.chat;

import com.support.widget.OnReloadListener;

class PoiReloadListener implements OnReloadListener {
    final ChoosePoiActivity activity;

    PoiReloadListener(ChoosePoiActivity activity) {
        this.activity = activity;
    }

    /**
     * Reload takes the same startLocating path as the relocate button.
     */
    @Override
    public void reLoad() {
        activity.startLocating(true);
    }
}
