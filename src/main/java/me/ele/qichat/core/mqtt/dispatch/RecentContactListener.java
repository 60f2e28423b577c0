/*
 * Declares a single no-argument callback signalling that recent contacts changed.
 */
package me.ele.qichat.core.mqtt.dispatch;

public interface RecentContactListener {
    void onRecentContactChange();
}
