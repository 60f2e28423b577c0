/*
 * Holds a chat's id and type together with a display name and a role, and the constructor sets all
 * four.
 */
package me.ele.qichat.core.mqtt.event;

public class InsertRoomEvent {

    private String chatId;
    private int chatType;
    private String displayName;
    private String role;

    public InsertRoomEvent(String chatId, int chatType, String displayName, String role) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.displayName = displayName;
        this.role = role;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * role has no setter, so it keeps its constructor value, while chatId, chatType and
     * displayName can be replaced later.
     */
    public String getRole() {
        return role;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
