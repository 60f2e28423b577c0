package me.ele.qichat.core.mqtt.event.group;

import me.ele.qichat.core.mqtt.message.ChatMessage;

/**
 * Holds one ChatMessage by reference. Null is allowed, and the setter replaces it.
 */
public class MessageEnvelope {

    private ChatMessage message;

    public MessageEnvelope(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }
}
