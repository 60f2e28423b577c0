/*
 * Serializable chat message record holding the sender id, name and head, a time string, extend1,
 * an atc array of AtListBean and a body kept as any Object. Unlike MessageItemTxt, the body is
 * untyped, and the getter turns it into text.
 */
package me.ele.qichat.app.bean;

import java.io.Serializable;

/**
 * 类名 : MessageItem
 */
public class MessageItem implements Serializable {
    private String extend1;
    private String fromName;
    private String time;

    private String head;
    /**
     * Declared as Object so any value can be stored; getTxt converts it on the way out.
     */
    private Object txt;
    private String fromId;
    private AtListBean[] atc;

    public AtListBean[] getAtc() {
        return atc;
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

    /**
     * Concatenation with "" returns the value's toString result, so callers always receive a
     * String even though the declared type is Object. A null body comes back as the four-letter
     * text "null", not as null.
     */
    public Object getTxt() {
        return txt + "";
    }

    public void setAtc(AtListBean[] atc) {
        this.atc = atc;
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

    public void setTxt(Object txt) {
        this.txt = txt;
    }

}
