/*
 * Holds a chat's id and type together with its receivePush flag, all set by the constructor.
 */
package me.ele.qichat.core.mqtt.event;

public class ReceivePushEvent {

    private String chatId;

    private int chatType;

    private boolean receivePush;

    public ReceivePushEvent(String chatId, int chatType, boolean receivePush) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.receivePush = receivePush;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public boolean isReceivePush() {
        return receivePush;
    }

    /**
     * chatType keeps its constructor value; chatId and receivePush can be replaced later.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setReceivePush(boolean receivePush) {
        this.receivePush = receivePush;
    }
}
