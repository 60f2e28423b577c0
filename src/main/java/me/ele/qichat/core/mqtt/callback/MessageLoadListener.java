/*
 * Callbacks reporting loaded message counts, head URL maps, network errors and data errors.
 */
package me.ele.qichat.core.mqtt.callback;

import java.util.Map;

public interface MessageLoadListener {
    void notifyMessageLoaded(int loadCount);

    void notifyHeadUrlLoaded(Map<String, String> urlMap);

    void notifyNetworkError();

    void notifyDataError();
}
