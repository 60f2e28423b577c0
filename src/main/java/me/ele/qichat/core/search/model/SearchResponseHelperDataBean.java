/*
 * A single helper entry from a search, holding its id, name, icon, description, operator and
 * follower counts, creation time, organisation id, helper type, QR code and index initial. It
 * exposes getters only and travels through an Android Parcel. The constructor reads the eleven
 * fields in the same order that writeToParcel writes them.
 */
package me.ele.qichat.core.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResponseHelperDataBean implements Parcelable {
    /**
     * *  id int	助手id
     * *  name string	助手名字
     * *  icon string	头像
     * *  des string	助手描述
     * *  owner int	运营人数
     * *  followed int	关注人数
     * *  created long	功能开放时间
     * *  org int	所属组织id
     * *  type int	助手类型  0-普通助手 1-公理 2-公号 3-官方
     * *  qrcode string	二维码
     * *  firstword string	索引首字母
     * *  若接口正常返回数据则以上所有字段都会存在，若获取不到值则为空字符串
     */
    private int id;

    private String name;

    private String icon;

    private String des;

    private int owner;

    private int followed;

    private long created;

    private int org;

    /**
     * type is a plain int code with no range check here, so an out-of-range value passes through
     * unchanged.
     */
    private int type;

    private String qrcode;

    /**
     * firstword is kept as a String, so an empty string from the service survives the parcel as an
     * empty string, not null.
     */
    private String firstword;

    protected SearchResponseHelperDataBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
        des = in.readString();
        owner = in.readInt();
        followed = in.readInt();
        // created is read with readLong between two ints; reading it with readInt would misalign
        // org, type and the strings after it.
        created = in.readLong();
        org = in.readInt();
        type = in.readInt();
        qrcode = in.readString();
        firstword = in.readString();
    }

    public static final Creator<SearchResponseHelperDataBean> CREATOR = new Creator<SearchResponseHelperDataBean>() {
        @Override
        public SearchResponseHelperDataBean createFromParcel(Parcel in) {
            return new SearchResponseHelperDataBean(in);
        }

        @Override
        public SearchResponseHelperDataBean[] newArray(int size) {
            return new SearchResponseHelperDataBean[size];
        }
    };

    public long getCreated() {
        return created;
    }

    public String getDes() {
        return des;
    }

    public String getFirstword() {
        return firstword;
    }

    public int getFollowed() {
        return followed;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrg() {
        return org;
    }

    public int getOwner() {
        return owner;
    }

    public String getQrcode() {
        return qrcode;
    }

    public int getType() {
        return type;
    }

    public SearchResponseHelperDataBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(des);
        dest.writeInt(owner);
        dest.writeInt(followed);
        // Must stay a writeLong to match the readLong in the constructor; the surrounding int
        // writes keep their positions only if this width is unchanged.
        dest.writeLong(created);
        dest.writeInt(org);
        dest.writeInt(type);
        dest.writeString(qrcode);
        dest.writeString(firstword);
    }
}
