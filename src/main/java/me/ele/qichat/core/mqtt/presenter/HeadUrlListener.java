/*
 * Receives the head-URL map on the loader's worker thread and posts a HeadUrlNotifyTask to the
 * presenter's handler, so the view gets the map, possibly null, on that thread.
 */
package me.ele.qichat.core.mqtt.presenter;

import java.util.Map;

import me.ele.qichat.core.mqtt.source.HeadUrlCallback;

class HeadUrlListener implements HeadUrlCallback {
    final ChatPresenter presenter;

    HeadUrlListener(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHeadUrlLoaded(Map<String, String> headUrlMap) {
        presenter.handler.post(new HeadUrlNotifyTask(this, headUrlMap));
    }
}
