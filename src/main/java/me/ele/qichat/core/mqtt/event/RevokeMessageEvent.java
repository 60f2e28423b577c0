/*
 * Wraps one ChatMessage, which only the constructor sets since there is no setter.
 */
package me.ele.qichat.core.mqtt.event;

import me.ele.qichat.core.mqtt.message.ChatMessage;

public class RevokeMessageEvent {
    private ChatMessage message;

    public RevokeMessageEvent(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }

}
