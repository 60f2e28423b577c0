/*
 * Pairs a token with an image ChatMessage; with no constructor taking arguments, both stay null
 * until their setters are called.
 */
package me.ele.qichat.core.mqtt.event;

import me.ele.qichat.core.mqtt.message.ChatMessage;

public class UploadImageEvent {

    private String token;

    private ChatMessage imageMsg;

    public ChatMessage getImageMsg() {
        return imageMsg;
    }

    public String getToken() {
        return token;
    }

    public void setImageMsg(ChatMessage imageMsg) {
        this.imageMsg = imageMsg;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
