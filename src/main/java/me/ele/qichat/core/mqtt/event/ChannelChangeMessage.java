package me.ele.qichat.core.mqtt.event;

/**
 * Announces a new avatar url for a chat: type 0 a user, type 4 a channel.
 */
public class ChannelChangeMessage {

    private String chatId;

    private int chatType;

    private String url;

    public ChannelChangeMessage(String chatId, int chatType, String url) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.url = url;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getUrl() {
        return url;
    }
}
