/*
 * A single article hit in a search result, holding its identity, text, vote and comment counts, a
 * read-state flag, creation time, link, the helper's name and id, and whether it was shared.
 * Fields are read only through getters and travel through an Android Parcel.
 */
package me.ele.qichat.core.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResponseArticleDataBean implements Parcelable {
    /**
     * id int 文章id
     * title string 标题
     * des string 摘要
     * ups int 赞同数
     * comment int 评论数
     * checked int 1-已经阅读 0-没被阅读 -1-不作此文章的含义
     * created long 时间
     * url string 文章链接（微信公众号文章链接，跳转至微信）
     * helper string 运营单位
     * shared boolean 是否已经分享
     * hid int 助手id
     */

    private int id;
    private String title;

    private String des;

    private int ups;

    private int comment;

    /**
     * checked is tri-state and not a boolean: -1 is also non-zero, so a non-zero test cannot mean
     * read.
     */
    private int checked;

    private long created;

    private String url;

    private String helper;

    private boolean shared;

    private int hid;

    /**
     * Eleven fields are read in write order, so a new field has to go at the same position in both
     * this constructor and writeToParcel.
     */
    protected SearchResponseArticleDataBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        des = in.readString();
        ups = in.readInt();
        comment = in.readInt();
        checked = in.readInt();
        // created is a long; reading it with readInt would misalign url, helper, shared and hid
        // after it.
        created = in.readLong();
        url = in.readString();
        helper = in.readString();
        // shared travels as one byte, 1 for true and 0 for false, and any non-zero byte reads back
        // as true.
        shared = in.readByte() != 0;
        hid = in.readInt();
    }

    public static final Creator<SearchResponseArticleDataBean> CREATOR = new Creator<SearchResponseArticleDataBean>() {
        @Override
        public SearchResponseArticleDataBean createFromParcel(Parcel in) {
            return new SearchResponseArticleDataBean(in);
        }

        @Override
        public SearchResponseArticleDataBean[] newArray(int size) {
            return new SearchResponseArticleDataBean[size];
        }
    };

    public int getChecked() {
        return checked;
    }

    public int getComment() {
        return comment;
    }

    public long getCreated() {
        return created;
    }

    public String getDes() {
        return des;
    }

    public String getHelper() {
        return helper;
    }

    public int getHid() {
        return hid;
    }

    public int getId() {
        return id;
    }

    public boolean getShared() {
        return shared;
    }

    public String getTitle() {
        return title;
    }

    public int getUps() {
        return ups;
    }

    public String getUrl() {
        return url;
    }

    public SearchResponseArticleDataBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(des);
        dest.writeInt(ups);
        dest.writeInt(comment);
        dest.writeInt(checked);
        dest.writeLong(created);
        dest.writeString(url);
        dest.writeString(helper);
        dest.writeByte((byte) (shared ? 1 : 0));
        dest.writeInt(hid);
    }
}
