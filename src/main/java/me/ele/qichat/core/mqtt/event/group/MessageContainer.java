package me.ele.qichat.core.mqtt.event.group;

import me.ele.qichat.core.mqtt.message.ChatMessage;

/**
 * Holds one ChatMessage reference. Null is accepted, and the setter replaces it.
 */
public class MessageContainer {

    private ChatMessage message;

    public MessageContainer(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }
}
