/*
 * Serializable chat message record like MessageItem, but its body is a String that is returned
 * exactly as stored. The at-list is also a single String rather than an AtListBean array.
 */
package me.ele.qichat.app.bean;

import java.io.Serializable;

/**
 * 类名  : MessageItemTxt
 */
public class MessageItemTxt implements Serializable {
    private String extend1;
    private String fromName;
    private String time;

    private String head;
    private String txt;
    private String fromId;

    private String atList;


    /**
     * The accessors are spelled getAtlist and setAtlist, so tools that find properties by accessor
     * name see "atlist", not the field's own spelling atList.
     */
    public String getAtlist() {
        return atList;
    }

    public String getExtend1() {
        return extend1;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getHead() {
        return head;
    }

    public String getTime() {
        return time;
    }

    public String getTxt() {
        return txt;
    }

    public void setAtlist(String atlist) {
        this.atList = atlist;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

}
