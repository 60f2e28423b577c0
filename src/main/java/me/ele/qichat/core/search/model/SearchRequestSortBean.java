/*
 * Search request that adds a sort mode to the token, key, page number and page size, carried
 * across an Android Parcel. The sort field is a plain int, so nothing here checks it against the
 * ArticleSort constants, which run from NULL = 0 to REVIEWS = 5.
 */
package me.ele.qichat.core.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchRequestSortBean implements Parcelable {
    /**
     * token 口令
     * key 搜索关键词	不能为空或空字符串
     * pgno 翻页	 第一次搜索 pgno=0
     * pgsize 单页数量
     * sort ArticleSort
     */
    public static final Creator<SearchRequestSortBean> CREATOR = new Creator<SearchRequestSortBean>() {
        @Override
        public SearchRequestSortBean createFromParcel(Parcel in) {
            return new SearchRequestSortBean(in);
        }

        @Override
        public SearchRequestSortBean[] newArray(int size) {
            return new SearchRequestSortBean[size];
        }
    };
    private String token;

    private String key;

    /**
     * Defaults to 0 when never set, which equals ArticleSort.NULL.
     */
    private int sort;

    private int pgno;

    private int pgsize;

    public SearchRequestSortBean() {
    }

    /**
     * Reads sort between key and pgno, mirroring writeToParcel; the two orders must stay identical
     * or the sort and page values get swapped.
     */
    protected SearchRequestSortBean(Parcel in) {
        token = in.readString();
        key = in.readString();
        sort = in.readInt();
        pgno = in.readInt();
        pgsize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return key;
    }

    public int getPgno() {
        return pgno;
    }

    public int getPgsize() {
        return pgsize;
    }

    public int getSort() {
        return sort;
    }

    public String getToken() {
        return token;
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

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(key);
        dest.writeInt(sort);
        dest.writeInt(pgno);
        dest.writeInt(pgsize);
    }
}
