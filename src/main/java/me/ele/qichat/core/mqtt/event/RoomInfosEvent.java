package me.ele.qichat.core.mqtt.event;

import java.util.List;

import me.ele.qichat.core.mqtt.message.ChatSession;

/**
 * Wraps the ChatSession list by reference. It may be null, since nothing here checks it.
 */
public class RoomInfosEvent {

    private List<ChatSession> roomInfos;

    public RoomInfosEvent(List<ChatSession> roomInfos) {
        this.roomInfos = roomInfos;
    }

    public List<ChatSession> getRoomInfos() {
        return roomInfos;
    }

    public void setRoomInfos(List<ChatSession> roomInfos) {
        this.roomInfos = roomInfos;
    }
}
