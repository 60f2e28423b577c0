/*
 * Wraps one ChatMessage by reference; the setter can swap in another after construction.
 */
package me.ele.qichat.core.mqtt.event;

import me.ele.qichat.core.mqtt.message.ChatMessage;

public class NewMessageEvent {

    private ChatMessage message;

    public NewMessageEvent(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }
}
