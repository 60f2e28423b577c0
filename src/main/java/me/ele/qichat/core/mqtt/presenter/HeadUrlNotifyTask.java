/*
 * Handler task that passes the head-URL map to the presenter's view; the map is null when no
 * member list was built.
 */
package me.ele.qichat.core.mqtt.presenter;

import java.util.Map;

class HeadUrlNotifyTask implements Runnable {
    final HeadUrlListener listener;
    final Map headUrls;

    HeadUrlNotifyTask(HeadUrlListener listener, Map headUrls) {
        this.listener = listener;
        this.headUrls = headUrls;
    }

    @Override
    public void run() {
        listener.presenter.view.notifyHeadUrlLoaded(headUrls);
    }
}
