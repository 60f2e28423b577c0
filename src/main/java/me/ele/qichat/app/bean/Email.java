/*
 * Plain, serialisable holder for one mail message's addresses, display names, subject, bodies,
 * timestamps, server UID, flags and attachment lists. Only getters and setters are defined.
 * content and bodyText start as "" and the two attachment lists start empty, while every other
 * reference field starts null. Primitive fields start at 0 or false.
 */
package me.ele.qichat.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Email implements Serializable, Cloneable {
    private String to;
    private String copyTo;
    private String bcc;
    private String from;
    private String toName;
    private String copyToName;
    private String bccName;
    private String fromName;
    private String subject;
    /**
     * Starts as "" so getContent gives an empty body rather than null until content is set.
     */
    private String content="";
    private long updateTime;
    private Date sentDate;
    /**
     * The server-side message id, held as a long, while _id and index are separate int fields.
     */
    private long UID;
    private int number;
    private String username;
    private int type;
    /**
     * The read, flagged and attachment flags start false and are only changed through their
     * setters.
     */
    private boolean isFlag;
    private boolean isRead;
    private int _id;
    private int index;
    /**
     * Set independently of srcs and fileNames, so this flag and the lists can disagree unless the
     * caller keeps them in step.
     */
    private boolean isContainAttach;
    /**
     * Public and created per instance, so callers add attachment entries directly without a
     * setter.
     */
    public List<String> srcs = new ArrayList<String>();
    public List<String> fileNames = new ArrayList<String>();
    /**
     * Also starts as "", like content, so a newly made message has two non-null empty bodies.
     */
    private String bodyText = "";

    public String getBcc() {
        return bcc;
    }

    public String getBccName() {
        return bccName;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getContent() {
        return content;
    }

    public String getCopyTo() {
        return copyTo;
    }

    public String getCopyToName() {
        return copyToName;
    }

    public String getFrom() {
        return from;
    }

    public String getFromName() {
        return fromName;
    }

    public int getIndex() {
        return index;
    }

    public int getNumber() {
        return number;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    public String getToName() {
        return toName;
    }

    public int getType() {
        return type;
    }

    public long getUID() {
        return UID;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public int get_id() {
        return _id;
    }

    public boolean isContainAttach() {
        return isContainAttach;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public void setBccName(String bccName) {
        this.bccName = bccName;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setContainAttach(boolean isContainAttach) {
        this.isContainAttach = isContainAttach;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCopyTo(String copyTo) {
        this.copyTo = copyTo;
    }

    public void setCopyToName(String copyToName) {
        this.copyToName = copyToName;
    }

    public void setFlag(boolean isFlag) {
        this.isFlag = isFlag;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUID(long uID) {
        UID = uID;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
