/*
 * Plain record of a room member's user code, nickname, role and time.
 */
package me.ele.qichat.app.bean;

/**
 * 类名 : RoomMember
 */
public class RoomMember {
    public String user_code;
    public String nick_name;
    public String role;
    public String time;
}
