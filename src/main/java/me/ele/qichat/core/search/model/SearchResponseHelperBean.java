/*
 * One page of helper search results with count, page number, page size and the helper items,
 * shaped like the article page bean but holding SearchResponseHelperDataBean entries. Only getters
 * are exposed, and instances cross an Android Parcel with the item list written through writeList.
 */
package me.ele.qichat.core.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchResponseHelperBean implements Parcelable {
    private int count;

    private int pgno;

    private int pgsize;

    private List<SearchResponseHelperDataBean> data;

    /**
     * Reads count, pgno, pgsize and data in the order writeToParcel writes them.
     */
    protected SearchResponseHelperBean(Parcel in) {
        count = in.readInt();
        pgno = in.readInt();
        pgsize = in.readInt();
        // The helper item class's loader lets readArrayList resolve each element's Parcelable
        // type; a null list written by writeToParcel reads back as null, not as an empty list.
        data = in.readArrayList(SearchResponseHelperDataBean.class.getClassLoader());
    }

    public static final Creator<SearchResponseHelperBean> CREATOR = new Creator<SearchResponseHelperBean>() {
        @Override
        public SearchResponseHelperBean createFromParcel(Parcel in) {
            return new SearchResponseHelperBean(in);
        }

        @Override
        public SearchResponseHelperBean[] newArray(int size) {
            return new SearchResponseHelperBean[size];
        }
    };

    public int getCount() {
        return count;
    }

    /**
     * This can return null, since data may never have been assigned.
     */
    public List<SearchResponseHelperDataBean> getData() {
        return data;
    }

    public int getPgno() {
        return pgno;
    }

    public int getPgsize() {
        return pgsize;
    }

    public SearchResponseHelperBean() {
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
        // The list is written last, after the three ints, matching the read order in the Parcel
        // constructor.
        dest.writeList(data);
    }
}
