/*
 * Holds one chat message as parsed from an MQTT topic and JSON payload: ids, names, content, chat
 * and content type codes, timing, and retain and QoS settings. MqttCallbackHandler fills it
 * through the setters and passes it to its handler thread. Serializable and a shallow clone let
 * callers store or copy it. The int constants give the codes the handler writes into chatType and
 * checks contentType against.
 */
package com.eldaza.mqttsdk;

import java.io.Serializable;

/**
 * MQTT收发消息对象
 */

public class MyMQTTMessage implements Serializable, Cloneable {

    /**
     * Fixed so that serialized instances stay readable across compatible class changes; changing
     * it makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = -2644700355448097415L;

    /**
     * contentType codes, of which the handler reads a duration only for VOICE and MOVIE.
     */
    public static final int TEXT = 0; //文本消息
    public static final int VOICE = 1; //语音消息
    public static final int IMAGE = 2; //图片消息
    public static final int MOVIE = 8; //视频消息

    /**
     * chatType codes: MqttCallbackHandler sets SINGLE_CHAT, GROUP_CHAT, SYS_CHAT and SYS_CHANNL
     * for topic types 0, 1, 3 and 4, and also GROUP_CHAT for type 2.
     */
    public static final int SINGLE_CHAT = 0; //单聊
    public static final int GROUP_CHAT = 1; //群聊
    public static final int SYS_NOTI = 2; //系统通知
    public static final int SYS_CHAT = 3; //虚拟群聊
    public static final int SYS_CHANNL = 4; //订阅号消息

    public static final String SYS_NOTI_TAG = "sys_noti";//系统通知tag
    public static final String SYS_GROUP_TAG = "sys_group";//虚拟群聊tag


    private String id; //消息发送的唯一标示
    private String from; //MQTT发送者
    private String to; //MQTT接收者
    /**
     * Starts empty, and the handler sets it to "1" when a group topic has more than two id
     * segments.
     */
    private String atList = ""; //@列表
    private String fromName;//发送者真实姓名
    private String toName;//接收者真实姓名
    private String content;//消息内容
    private String imgUrl;//消息头像
    private String chatName; //聊天名称（群昵称）
    private String duration; //语音时长
    private int contentType; //消息类型
    private int chatType; //聊天类型（单聊，群聊）
    private String chatId; //聊天id(群ID)
    /**
     * -1 means no group category, the same default the handler uses when the gt key is missing.
     */
    private int groupType = -1;//群聊分类id
    private String isGag; //是否禁言
    /**
     * Milliseconds taken from the first 13 topic characters; date holds the same instant formatted
     * as yyyy-MM-dd HH:mm:ss.
     */
    private long timeStamp;
    private String date;

    /**
     * Defaults to true, but the handler overwrites it with the received MqttMessage's retained
     * flag.
     */
    private boolean isRetain = true; //这个值控制表示是否需要缓存
    /**
     * The handler never sets this, so received messages keep QoS 1.
     */
    private int qos = 1; //这个值控制发布消息、订阅主题以及接收信息的质量

    private String topic;
    private String payLoad;

    /**
     * Copies each field through Object.clone; the fields are strings and primitives, so the copy
     * shares string instances but can be changed on its own. Because the class is Cloneable, the
     * catch branch and the null result are never reached.
     */
    public Object clone() {
        MyMQTTMessage copy = null;
        try {
            copy = (MyMQTTMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public boolean isRetain() {
        return isRetain;
    }

    public void setRetain(boolean isRetain) {
        this.isRetain = isRetain;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getAtList() {
        return atList;
    }

    public void setAtList(String atList) {
        this.atList = atList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getIsGag() {
        return isGag;
    }

    public void setIsGag(String isGag) {
        this.isGag = isGag;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    @Override
    public String toString() {
        // Leaves out atList, imgUrl, duration, groupType, isGag, timestamp, date, retain and QoS;
        // the handler logs this string for each posted message.
        return "MyMQTTMessage [id=" + id + ", from=" + from + ", to=" + to
                + ", fromName=" + fromName + ", toName=" + toName
                + ", chatName=" + chatName + ", content=" + content
                + ", contentType=" + contentType + ", chatId=" + chatId
                + ", chatType=" + chatType + ", topic=" + topic + ", payLoad=" + payLoad + "]";
    }


}
