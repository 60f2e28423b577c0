/*
 * Top-level search reply: a status code and message plus a helper page and an article page. The
 * two page beans are nested as Parcelables, so a whole reply can be handed across an Android
 * Parcel in one call.
 */
package me.ele.qichat.core.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResponseBean implements Parcelable {
    /**
     * code:1000:成功0000:成功2000:token错误2001:token已经过期3000:服务器内部错误4000:缺少参数、参数不合法
     * msg:提示语，提示信息
     */
    private int code;

    private String msg;

    private SearchResponseHelperBean helper;

    private SearchResponseArticleBean article;

    protected SearchResponseBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        // Reads article before helper to match writeToParcel, even though the fields are declared
        // helper first; changing only one side would hand each field the other's object.
        article = in.readParcelable(SearchResponseArticleBean.class.getClassLoader());
        helper = in.readParcelable(SearchResponseHelperBean.class.getClassLoader());
    }

    public static final Creator<SearchResponseBean> CREATOR = new Creator<SearchResponseBean>() {
        @Override
        public SearchResponseBean createFromParcel(Parcel in) {
            return new SearchResponseBean(in);
        }

        @Override
        public SearchResponseBean[] newArray(int size) {
            return new SearchResponseBean[size];
        }
    };

    public SearchResponseArticleBean getArticle() {
        return article;
    }

    public int getCode() {
        return code;
    }

    public SearchResponseHelperBean getHelper() {
        return helper;
    }

    public String getMsg() {
        return msg;
    }

    public SearchResponseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        // writeParcelable accepts null and writes a marker that readParcelable turns back into
        // null, so a reply carrying only one section still round-trips.
        dest.writeParcelable(article, flags);
        dest.writeParcelable(helper, flags);
    }
}
