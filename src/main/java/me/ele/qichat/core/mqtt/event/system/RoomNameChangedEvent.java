/*
 * Wraps one ChatMessage by reference; the constructor sets it and the setter can later replace it.
 */
package me.ele.qichat.core.mqtt.event.system;

import me.ele.qichat.core.mqtt.message.ChatMessage;

public class RoomNameChangedEvent {

    private ChatMessage message;

    public RoomNameChangedEvent(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }
}
