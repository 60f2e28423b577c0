/*
 * Holds the parameters of a search request (token, key, page number and page size) and carries
 * them across an Android Parcel. Values go in through setters and are read back only by the Parcel
 * constructor.
 */
package me.ele.qichat.core.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchRequestBean implements Parcelable {
    /**
     * token 口令
     * key 搜索关键词	不能为空或空字符串
     * pgno 翻页	若接口正常返回数据则该字段一般不需要进行维护
     * pgsize 单页数量
     */
    public static final Creator<SearchRequestBean> CREATOR = new Creator<SearchRequestBean>() {
        @Override
        public SearchRequestBean createFromParcel(Parcel in) {
            return new SearchRequestBean(in);
        }

        @Override
        public SearchRequestBean[] newArray(int size) {
            return new SearchRequestBean[size];
        }
    };
    private String token;

    private String key;

    private int pgno;

    private int pgsize;

    public SearchRequestBean() {
    }

    /**
     * Must read token, key, pgno and pgsize in exactly the order writeToParcel writes them,
     * because a Parcel has no field names and any reordering silently shifts values.
     */
    protected SearchRequestBean(Parcel in) {
        token = in.readString();
        key = in.readString();
        pgno = in.readInt();
        pgsize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPgno(int pgno) {
        this.pgno = pgno;
    }

    public void setPgsize(int pgsize) {
        this.pgsize = pgsize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(key);
        dest.writeInt(pgno);
        dest.writeInt(pgsize);
    }
}
