/*
 * One page of article search results: a total count, the page number and size, and the list of
 * article items. It exposes only getters, and a whole page can pass through an Android Parcel,
 * with each list item parcelled as a SearchResponseArticleDataBean.
 */
package me.ele.qichat.core.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchResponseArticleBean implements Parcelable {

    private int count;

    private int pgno;

    private int pgsize;

    private List<SearchResponseArticleDataBean> data;

    /**
     * Reads count, pgno, pgsize and data in the order writeToParcel writes them.
     */
    protected SearchResponseArticleBean(Parcel in) {
        count = in.readInt();
        pgno = in.readInt();
        pgsize = in.readInt();
        // The item class's loader lets readArrayList rebuild each Parcelable element, and a list
        // written as null comes back as null rather than empty.
        data = in.readArrayList(SearchResponseArticleDataBean.class.getClassLoader());
    }

    public static final Creator<SearchResponseArticleBean> CREATOR = new Creator<SearchResponseArticleBean>() {
        @Override
        public SearchResponseArticleBean createFromParcel(Parcel in) {
            return new SearchResponseArticleBean(in);
        }

        @Override
        public SearchResponseArticleBean[] newArray(int size) {
            return new SearchResponseArticleBean[size];
        }
    };

    public int getCount() {
        return count;
    }

    /**
     * This can return null when data was never set.
     */
    public List<SearchResponseArticleDataBean> getData() {
        return data;
    }

    public int getPgno() {
        return pgno;
    }

    public int getPgsize() {
        return pgsize;
    }

    public SearchResponseArticleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(pgno);
        dest.writeInt(pgsize);
        // writeList records each element's class with its contents, so the reading side must be
        // able to load SearchResponseArticleDataBean.
        dest.writeList(data);
    }
}
