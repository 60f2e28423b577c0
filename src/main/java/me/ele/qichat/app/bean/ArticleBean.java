/*
 * Carries one news article's fields for display and for passing between Android components as a
 * Parcelable. A bean is built empty, from six plain strings, or from a search-result article. The
 * search-result path also turns the creation time into a date string. writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order, because Parcel values carry
 * no names.
 */
package me.ele.qichat.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.ele.qichat.core.search.model.SearchResponseArticleDataBean;

/**
 * APP客服的汽新闻文章对象
 *
 */

public class ArticleBean implements Parcelable {
    private String id;          // 资讯ID
    private String title;       // 标题
    private String describe;    // 描述
    private String url;         // 网址
    /**
     * Display date: the search-result constructor fills it as yyyy-MM-dd from timeStamp, while the
     * six-string constructor stores whatever it is given.
     */
    private String date;
    private String channel;
    private boolean shared;
    private int hid;            // 频道ID
    private int ups;            // 赞数
    private int comment;        // 评论数
    private int checked;        // 否已赞
    private String imageHash;   // 图片Hash
    private long timeStamp;     // 创建时间(毫秒)

    public ArticleBean() {

    }

    public ArticleBean(String id,
                       String title,
                       String describe,
                       String url,
                       String date,
                       String channel) {
        this.id = id;
        this.title = title;
        this.describe = describe;
        this.url = url;
        this.date = date;
        this.channel = channel;
    }

    /**
     * Instance field initializers run before any constructor body, so format is ready when the
     * search-result constructor uses it, even though it is declared after two constructors. It is
     * not written to the Parcel; each unparcelled bean gets a fresh one from this initializer.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public ArticleBean(SearchResponseArticleDataBean article) {
        // Adding an empty string gives the id's string form, e.g. a numeric 1024 becomes "1024".
        id = article.getId() + "";
        title = article.getTitle();
        describe = article.getDes();
        url = article.getUrl();
        channel = article.getHelper();
        timeStamp = article.getCreated();

        shared = article.getShared();
        hid = article.getHid();
        ups = article.getUps();
        comment = article.getComment();
        checked = article.getChecked();

        // SimpleDateFormat uses the device's default time zone, so a timeStamp of 0 shows as
        // 1970-01-01 in zones at or east of UTC and as 1969-12-31 in zones west of it.
        date = format.format(new Date(timeStamp));
    }

    public String getChannel() {
        return channel;
    }

    public int getChecked() {
        return checked;
    }

    public String getDate() {
        return date;
    }

    public String getDescribe() {
        return describe;
    }

    public String getId() {
        return id;
    }

    public String getImageHash() {
        return imageHash;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShared() {
        return shared;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageHash(String imageHash) {
        this.imageHash = imageHash;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: the Parcel constructor reads in exactly this order, so
        // a new field must go at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.describe);
        dest.writeString(this.url);
        dest.writeString(this.date);
        dest.writeString(this.channel);
        // The flag travels as one byte, 1 for true and 0 for false, and is read back with any
        // nonzero byte meaning true.
        dest.writeByte(this.shared ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hid);
        dest.writeInt(this.ups);
        dest.writeInt(this.comment);
        dest.writeInt(this.checked);
        dest.writeString(this.imageHash);
        dest.writeLong(this.timeStamp);
    }

    protected ArticleBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.describe = in.readString();
        this.url = in.readString();
        this.date = in.readString();
        this.channel = in.readString();
        this.shared = in.readByte() != 0;
        this.hid = in.readInt();
        this.ups = in.readInt();
        this.comment = in.readInt();
        this.checked = in.readInt();
        this.imageHash = in.readString();
        this.timeStamp = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to rebuild beans, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<ArticleBean> CREATOR = new Parcelable.Creator<ArticleBean>() {
        @Override
        public ArticleBean createFromParcel(Parcel source) {
            return new ArticleBean(source);
        }

        @Override
        public ArticleBean[] newArray(int size) {
            return new ArticleBean[size];
        }
    };
}
