package me.ele.qichat.app.bean;

/**
 * 类名 : MyRoomInfo
 */
public class MyRoomInfo {

    /**
     * roomid
     */
    public int roomid;
    /**
     * room_code
     */
    public String room_code;

    /**
     * naturalname
     */
    public String naturalname;

}
