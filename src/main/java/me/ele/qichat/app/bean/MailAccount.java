/*
 * Holds one mail account's login and its receiving and sending hosts, ports and SSL flags. It
 * converts to and from JSON with Gson. Gson maps JSON keys to the field names exactly as spelled,
 * so the keys must be "receivepost", "sendpost", "receiveSSL" and so on.
 */
package me.ele.qichat.app.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class MailAccount implements Serializable {

    private String password;
    private String receivehost;
    private int receivepost;
    private String sendhost;
    private int sendpost;
    private String username;
    private int _id;
    private boolean sendSSL;
    private boolean receiveSSL;

    /**
     * A new Gson instance per call fills the fields by reflection. Keys without a matching field
     * are ignored, and missing ones leave defaults.
     */
    public static MailAccount getBean(String json) {

        Gson gson = new Gson();
        return gson.fromJson(json, MailAccount.class);
    }

    /**
     * The anonymous TypeToken subclass carries the generic type List<MailAccount>, so Gson builds
     * MailAccount elements rather than generic maps.
     */
    public static List<MailAccount> getList(String json) {

        Gson gson = new Gson();

        return gson.fromJson(json, new TypeToken<List<MailAccount>>() {
        }.getType());
    }

    public String getPassword() {
        return password;
    }

    public String getReceivehost() {
        return receivehost;
    }

    public int getReceivepost() {
        return receivepost;
    }

    public String getSendhost() {
        return sendhost;
    }

    public int getSendpost() {
        return sendpost;
    }

    public String getUsername() {
        return username;
    }

    public int get_id() {
        return _id;
    }

    public boolean isReceiveSSL() {
        return receiveSSL;
    }

    public boolean isSendSSL() {
        return sendSSL;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReceiveSSL(boolean receiveSSL) {
        this.receiveSSL = receiveSSL;
    }

    public void setReceivehost(String receivehost) {
        this.receivehost = receivehost;
    }

    public void setReceivepost(int receivepost) {
        this.receivepost = receivepost;
    }

    public void setSendSSL(boolean sendSSL) {
        this.sendSSL = sendSSL;
    }

    public void setSendhost(String sendhost) {
        this.sendhost = sendhost;
    }

    public void setSendpost(int sendpost) {
        this.sendpost = sendpost;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Serialises every field, the password included.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
