/*
 * Receives one page load's outcome: the server total with its messages (null when there are none),
 * a network error, or another failure.
 */
package me.ele.qichat.core.mqtt.source;

import java.util.List;

import me.ele.qichat.core.mqtt.message.ChatMessage;

public interface MessageLoadCallback {
    void onMessageLoaded(int total, List<ChatMessage> messages);

    void onNetworkError();

    void onLoadFail();
}
