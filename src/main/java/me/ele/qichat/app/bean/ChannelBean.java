/*
 * Models a channel the user can see or follow, with its identity, display data, type, and the
 * user's follow and mute flags. Instances come from plain constructors, from a search-result
 * helper, or from server JSON through three static parsers that share one field mapping and one
 * initial-letter rule. Equality and hashing both key on id together with channelType, so the same
 * id under two types counts as two channels in sets and maps. The bean also travels between
 * Android components as a Parcelable, with writeToParcel and the Parcel constructor kept in the
 * same field order.
 */
package me.ele.qichat.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.core.search.model.SearchResponseHelperDataBean;
import me.ele.qichat.core.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道对象
 *
 */
public class ChannelBean implements Parcelable {
    /**
     * These are the channelType values; the parsers copy the JSON "type" number as it stands, so
     * other numbers can also appear.
     */
    public final static int BROADCASTER = 1;
    public final static int INFORMATION = 2;
    public final static int ASSISTANT = 3;

    private String id;              // ID
    private String name;            // 名称
    private String describe;        // 描述
    private String avtUrl;          // 头像地址
    private String ownerid;         // 创建者ID
    private int followed;           // 关注数
    private int org;
    private boolean isFocus;        // 关注标志
    private boolean isDisturb;      // 消息免打扰
    private int channelType;        // 频道类型  1.等于主持人 2.等于资讯 3.等于助手
    private String qrcode;          // 二维码
    private String created;         // 创建时间
    /**
     * The parsers fill this either from the server's firstword, upper-cased with "#" mapped to
     * "~", or from the name through StringUtils when firstword is absent or empty.
     */
    private String initial;         // 名称首字

    public ChannelBean() {
    }

    public ChannelBean(String ID, String NAME, String DES, String ICON, boolean isfollow) {
        id = ID;
        name = NAME;
        describe = DES;
        avtUrl = ICON;
        isFocus = isfollow;
    }

    public ChannelBean(String ID, String NAME, String DES, String ICON, boolean isfollow, int ownid) {
        id = ID;
        name = NAME;
        describe = DES;
        avtUrl = ICON;
        isFocus = isfollow;
    }

    public ChannelBean(String ID, String NAME, String DES, String ICON, boolean isfollow, int FOLLOWED, int ownid) {
        id = ID;
        name = NAME;
        describe = DES;
        avtUrl = ICON;
        isFocus = isfollow;
        followed = FOLLOWED;
    }

    /**
     * isFocus is set false here whatever the helper holds. ownerid, created and isDisturb stay at
     * their defaults, so a bean built from search lacks them until they are set.
     */
    public ChannelBean(SearchResponseHelperDataBean helper) {
        // Adding an empty string gives the helper id's string form, matching the String ids this
        // class compares in equals.
        id = helper.getId() + "";
        name = helper.getName();
        describe = helper.getDes();
        avtUrl = helper.getIcon();
        isFocus = false;
        followed = helper.getFollowed();
        channelType = helper.getType();
        org = helper.getOrg();
        qrcode = helper.getQrcode();
        initial = helper.getFirstword();
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both ids are non-empty, the ids match as strings and the channel types
        // match. An instance with a null or empty id is therefore not equal even to itself, and id
        // "7" with type 1 differs from id "7" with type 2.
        boolean isequal = false;
        if (o == null) return isequal;
        if (o instanceof ChannelBean) {
            ChannelBean channel = (ChannelBean) o;
            if (!TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(channel.getId())) {
                if (channel.getId().equals(this.id) && channel.getChannelType() == this.channelType) {
                    isequal = true;
                }
            }
        }

        return isequal;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal channels always hash alike;
        // e.g. a null id with type 2 gives 31 * 0 + 2 = 2.
        int result = id != null ? id.hashCode() : 0;
        return 31 * result + channelType;
    }

    public String getAvtUrl() {
        return avtUrl;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getCreated() {
        return created;
    }

    public String getDescribe() {
        return describe;
    }

    public int getFollowed() {
        return followed;
    }

    public String getId() {
        return id;
    }

    public String getInitial() {
        return initial;
    }

    public String getName() {
        return name;
    }

    public int getOrg() {
        return org;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public String getQrcode() {
        return qrcode;
    }

    public boolean isDisturb() {
        return isDisturb;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setAvtUrl(String avtUrl) {
        this.avtUrl = avtUrl;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDisturb(boolean isDisturb) {
        this.isDisturb = isDisturb;
    }

    public void setFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setIsFocus(boolean IsFocus) {
        this.isFocus = IsFocus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrg(int org) {
        this.org = org;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    /**
     * Returns null, not an empty list, when the array is null or has no elements, so callers must
     * check for null. Otherwise it returns one bean per element, in array order.
     */
    public static List<ChannelBean> getChannelListFromJSON(JSONArray chanArray) {
        List<ChannelBean> arraylist = null;
        if (chanArray != null && chanArray.length() > 0) {
            int len = chanArray.length();
            arraylist = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject chan = chanArray.optJSONObject(i);
                ChannelBean channel = new ChannelBean();
                // optInt yields 0 for a missing or non-numeric "id", so such an entry gets id "0".
                // optString yields an empty string for missing text keys.
                channel.setId(chan.optInt("id") + "");
                channel.setName(chan.optString("name"));
                channel.setDescribe(chan.optString("des"));
                channel.setAvtUrl(chan.optString("icon"));
                channel.setOwnerid(chan.optInt("ownerid") + "");
                channel.setFollowed(chan.optInt("followed"));
                channel.setOrg(chan.optInt("org"));
                channel.setChannelType(chan.optInt("type"));
                channel.setCreated(chan.optString("created"));
                channel.setIsFocus(chan.optBoolean("isfollow"));

                // An absent or empty firstword falls back to an initial computed from the name.
                // Any other value is upper-cased, so "a" becomes "A".
                if (TextUtils.isEmpty(chan.optString("firstword"))) {
                    channel.setInitial(StringUtils.getChannelFirstPinYin(channel.getName()));
                } else {
                    String firstword = chan.optString("firstword").toUpperCase();
                    // "#" is stored as "~". In plain character order '~' comes after every ASCII
                    // letter, so any string comparison of initials places these channels after the
                    // lettered ones.
                    if (firstword.equals("#")) {
                        channel.setInitial("~");
                    } else {
                        channel.setInitial(firstword);
                    }
                }

                // The JSON key "ispush" feeds isDisturb directly: true in JSON makes isDisturb
                // true.
                channel.setDisturb(chan.optBoolean("ispush"));
                arraylist.add(channel);
            }
        }
        return arraylist;
    }

    /**
     * Uses the same mapping as getChannelListFromJSON, including the null return for a null or
     * empty array, except that isFocus is forced to true for every entry instead of being read
     * from "isfollow".
     */
    public static List<ChannelBean> getFocusChannelListFromJSON(JSONArray chanArray) {
        List<ChannelBean> arraylist = null;
        if (chanArray != null && chanArray.length() > 0) {
            int len = chanArray.length();
            arraylist = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject chan = chanArray.optJSONObject(i);
                ChannelBean channel = new ChannelBean();
                channel.setId(chan.optInt("id") + "");
                channel.setName(chan.optString("name"));
                channel.setDescribe(chan.optString("des"));
                channel.setAvtUrl(chan.optString("icon"));
                channel.setOwnerid(chan.optInt("ownerid") + "");
                channel.setFollowed(chan.optInt("followed"));
                channel.setOrg(chan.optInt("org"));
                channel.setChannelType(chan.optInt("type"));
                channel.setCreated(chan.optString("created"));
                channel.setIsFocus(true);

                if (TextUtils.isEmpty(chan.optString("firstword"))) {
                    channel.setInitial(StringUtils.getChannelFirstPinYin(channel.getName()));
                } else {
                    String firstword = chan.optString("firstword").toUpperCase();
                    if (firstword.equals("#")) {
                        channel.setInitial("~");
                    } else {
                        channel.setInitial(firstword);
                    }
                }

                channel.setDisturb(chan.optBoolean("ispush"));
                arraylist.add(channel);
            }
        }
        return arraylist;
    }

    /**
     * Parses a single channel object with the list parsers' mapping plus the "qrcode" key, which
     * only this parser reads; a null object yields null.
     */
    public static ChannelBean getChannelFromJson(JSONObject chan) {
        if (chan == null) {
            return null;
        }

        ChannelBean channel = new ChannelBean();
        channel.setId(chan.optInt("id") + "");
        channel.setName(chan.optString("name"));
        channel.setDescribe(chan.optString("des"));
        channel.setAvtUrl(chan.optString("icon"));
        channel.setOwnerid(chan.optInt("ownerid") + "");
        channel.setFollowed(chan.optInt("followed"));
        channel.setOrg(chan.optInt("org"));
        channel.setChannelType(chan.optInt("type"));
        channel.setQrcode(chan.optString("qrcode"));
        channel.setCreated(chan.optString("created"));
        channel.setIsFocus(chan.optBoolean("isfollow"));

        if (TextUtils.isEmpty(chan.optString("firstword"))) {
            channel.setInitial(StringUtils.getChannelFirstPinYin(channel.getName()));
        } else {
            String firstword = chan.optString("firstword").toUpperCase();
            if (firstword.equals("#")) {
                channel.setInitial("~");
            } else {
                channel.setInitial(firstword);
            }
        }

        channel.setDisturb(chan.optBoolean("ispush"));
        return channel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the wire order for the Parcel constructor. Parcel reads by position, not by
        // name, so both must change together.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.describe);
        dest.writeString(this.avtUrl);
        dest.writeString(this.ownerid);
        dest.writeInt(this.followed);
        dest.writeInt(this.org);
        // Each boolean travels as one byte, 1 for true and 0 for false, and is read back with any
        // nonzero byte meaning true.
        dest.writeByte(isFocus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.channelType);
        dest.writeString(this.qrcode);
        dest.writeString(this.created);
        dest.writeString(this.initial);
        dest.writeByte(isDisturb ? (byte) 1 : (byte) 0);
    }

    protected ChannelBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.describe = in.readString();
        this.avtUrl = in.readString();
        this.ownerid = in.readString();
        this.followed = in.readInt();
        this.org = in.readInt();
        this.isFocus = in.readByte() != 0;
        this.channelType = in.readInt();
        this.qrcode = in.readString();
        this.created = in.readString();
        this.initial = in.readString();
        this.isDisturb = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild ChannelBean objects, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<ChannelBean> CREATOR = new Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel source) {
            return new ChannelBean(source);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };
}
