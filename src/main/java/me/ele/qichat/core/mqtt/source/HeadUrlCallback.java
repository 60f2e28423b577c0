/*
 * Receives a map from member id to head URL, or null when none was built.
 */
package me.ele.qichat.core.mqtt.source;

import java.util.Map;

public interface HeadUrlCallback {
    void onHeadUrlLoaded(Map<String, String> headUrlMap);
}
