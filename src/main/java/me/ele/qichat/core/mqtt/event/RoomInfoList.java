package me.ele.qichat.core.mqtt.event;

import java.util.List;

import me.ele.qichat.core.mqtt.message.RoomInfo;

/**
 * Wraps the RoomInfo list by reference. It may be null, since nothing here checks it.
 */
public class RoomInfoList {

    private List<RoomInfo> roomInfos;

    public RoomInfoList(List<RoomInfo> roomInfos) {
        this.roomInfos = roomInfos;
    }

    public List<RoomInfo> getRoomInfos() {
        return roomInfos;
    }

    public void setRoomInfos(List<RoomInfo> roomInfos) {
        this.roomInfos = roomInfos;
    }
}
