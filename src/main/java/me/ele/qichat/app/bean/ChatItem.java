/*
 * Holds one chat entry with its sender, content, dates, status and display fields, typed by
 * chatType as single chat, group chat or notice. Constructors fill growing subsets of fields, and
 * resetSelf overwrites an existing item in place from another one. Equality rests on id alone.
 */
package me.ele.qichat.app.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 一个条目 封装类
 *
 */
public class ChatItem implements Serializable {
    @Override
    public String toString() {
        // Leaves out master, slaves, firstPinyin, pinyinName, count and timestamp, so log lines do
        // not show them.
        return "ChatItem [id=" + id + ", chatType=" + chatType + ", chatName="
                + chatName + ", username=" + username + ", head=" + head
                + ", msg=" + msg + ", sendDate=" + sendDate + ", CNName="
                + CNName + ", headImg=" + headImg + ", extends1=" + extends1
                + ", extends2=" + extends2 + ", localLPic=" + localLPic
                + ", status=" + status + ", voiceStatus=" + voiceStatus
                + ", inOrOut=" + inOrOut + ", whos=" + whos + ", ackId="
                + ackId + ", isShow=" + isShow + ", headBitmap=" + headBitmap
                + ", msgType=" + msgType + "]";
    }

    /**
     * These are the values stored in chatType.
     */
    public final static int CHAT = 0; // 单聊
    public final static int GROUP_CHAT = 1; // 群聊
    public final static int NOTI = 2; // 通知
    public int chatType;
    public String master;
    public String slaves;
    public String extends1;
    public String extends2;
    public String localLPic;

    public String ackId;

    public int isShow; // 是否显示
    public Bitmap headBitmap;
    public int msgType = 0; // 消息类型

    /**
     * Leaves every field at its default: timestamp and msgType are 0, and references are null.
     */
    public ChatItem() {
    }

    /**
     * Takes no timestamp, so timestamp stays 0. The later constructors add ts, then voiceStatus,
     * then the two extends strings.
     */
    public ChatItem(int chatType, String chatName, String username, String head,
                    String msg, String sendDate, int inOrOut, String cnName, String status,
                    int msgType) {
        this.chatType = chatType;
        this.chatName = chatName;
        this.username = username;
        this.head = head;
        this.msg = msg;
        this.sendDate = sendDate;
        this.inOrOut = inOrOut;
        CNName = cnName;
        this.status = status;
        this.msgType = msgType;
    }

    public ChatItem(int chatType, String chatName, String username, String head,
                    String msg, String sendDate, int inOrOut, String cnName, String status,
                    int msgType, long ts) {
        this.chatType = chatType;
        this.chatName = chatName;
        this.username = username;
        this.head = head;
        this.msg = msg;
        this.sendDate = sendDate;
        this.inOrOut = inOrOut;
        CNName = cnName;
        this.status = status;
        this.msgType = msgType;
        timestamp = ts;

    }

    public ChatItem(int chatType, String chatName, String username, String head,
                    String msg, String sendDate, int inOrOut, String cnName, String status,
                    String voiceStatus,
                    int msgType, long ts // TimeStamp
    ) {
        this.chatType = chatType;
        this.chatName = chatName;
        this.username = username;
        this.head = head;
        this.msg = msg;
        this.sendDate = sendDate;
        this.inOrOut = inOrOut;
        CNName = cnName;
        this.status = status;
        this.voiceStatus = voiceStatus;
        this.msgType = msgType;
        timestamp = ts;
    }

    public ChatItem(int chatType, String chatName, String username, String head,
                    String msg, String sendDate, int inOrOut, String cnName, String status,
                    String voiceStatus,
                    int msgType, String extends1, String extends2, long ts) {
        this.chatType = chatType;
        this.chatName = chatName;
        this.username = username;
        this.head = head;
        this.msg = msg;
        this.sendDate = sendDate;

        this.inOrOut = inOrOut;

        CNName = cnName;
        this.status = status;
        this.voiceStatus = voiceStatus;
        this.msgType = msgType;
        this.extends1 = extends1;
        this.extends2 = extends2;
        timestamp = ts;
    }

    public String username;

    public String head;

    public String msg; // 消息内容

    public String sendDate;// 发送消息的日期

    public String status;

    public String voiceStatus;

    public int inOrOut;

    public String CNName;

    public String headImg;
    public String id;
    public String firstPinyin;
    public String pinyinName;
    public String chatName;
    public String count;

    public String whos; // 发消息的是谁

    /**
     * Stays 0 unless it is set through a constructor that takes ts, or copied in by resetSelf.
     */
    public long timestamp = 0L;

    /**
     * Copies every field from item onto this object, so existing references to this object see the
     * new values; a null item leaves it unchanged. The copy is shallow: headBitmap and all strings
     * are the same references as in item.
     */
    public void resetSelf(ChatItem item) {
        if (item != null) {
            ackId = item.ackId;
            chatName = item.chatName;
            chatType = item.chatType;
            CNName = item.CNName;
            count = item.count;
            extends1 = item.extends1;
            extends2 = item.extends2;
            firstPinyin = item.firstPinyin;
            head = item.head;
            headBitmap = item.headBitmap;
            headImg = item.headImg;
            id = item.id;
            inOrOut = item.inOrOut;
            isShow = item.isShow;
            localLPic = item.localLPic;
            master = item.master;
            msg = item.msg;
            msgType = item.msgType;
            pinyinName = item.pinyinName;
            sendDate = item.sendDate;
            slaves = item.slaves;
            status = item.status;
            timestamp = item.timestamp;
            username = item.username;
            voiceStatus = item.voiceStatus;
            whos = item.whos;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the ids match as strings and the other id is non-empty. For example,
        // both ids "42" gives true, while a null or empty other id gives false whatever this id
        // is. Adding an empty string lets a null this.id be compared without throwing.
        boolean isequal = false;
        if (o == null) {
            return isequal;
        }
        if (o instanceof ChatItem) {
            ChatItem other = (ChatItem) o;
            isequal = ("" + other.id).equals("" + id) && !TextUtils.isEmpty(other.id);
        }
        return isequal;
    }
}
