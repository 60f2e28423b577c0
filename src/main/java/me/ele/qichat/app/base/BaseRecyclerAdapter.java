/*
 * Holds a list of T for a RecyclerView adapter; subclasses still supply getItemCount, holder
 * creation and binding, so getCount and getItem here are protected helpers rather than overrides.
 * Constructors run initData first, may build DisplayImageOptions, and list-taking ones adopt the
 * caller's list. displayImage posts through RecyclerDisplayImageTask until
 * RecyclerDisplayImageListener records a completed load, then calls ImageLoader directly.
 */
package me.ele.qichat.app.base;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Same data handling as BaseDataAdapter, built on RecyclerView.Adapter<V>. Only resetData calls
 * notifyDataSetChanged. Every other mutator leaves notifying to the caller.
 */
public abstract class BaseRecyclerAdapter<T,V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    public static final int IMAGE_SIZE_SMALL = 1;
    public static final int IMAGE_SIZE_DEFAULT = 2;
    public static final int IMAGE_SIZE_BIG = 3;
    protected List<T> dataList = null;
    public Context mContext;
    protected ListView listView = null;
    protected GridView gridView = null;
    protected LayoutInflater inflater = null;
    private int imageSize = IMAGE_SIZE_DEFAULT;
    /**
     * Null unless a constructor with an image flag or placeholder built it; every ImageLoader call
     * uses it as-is.
     */
    protected DisplayImageOptions displayOptions;

    public BaseRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
        initData();
    }

    public BaseRecyclerAdapter(Context mContext, int placeholderResId) {
        this.mContext = mContext;
        initData();
        displayOptions = ImageOptions.newOptionInstance(placeholderResId);
    }

    public BaseRecyclerAdapter(Context context, GridView gridView) {
        this(context);
        this.gridView = gridView;
    }

    public BaseRecyclerAdapter(Context context, ListView listView) {
        this(context);
        this.listView = listView;
    }

    /**
     * dataList becomes the caller's list itself, so outside changes show here too; clearData only
     * empties the ArrayList from initData. A null list leaves dataList null, and getCount then
     * returns 0.
     */
    public BaseRecyclerAdapter(Context context, List<T> list) {
        this(context);
        if (list != null) {
            clearData();
        }
        this.dataList = list;
    }

    public BaseRecyclerAdapter(Context context, List<T> list, GridView gridView) {
        this(context, list);
        this.gridView = gridView;
    }

    public BaseRecyclerAdapter(Context context, List<T> list, ListView listView) {
        this(context, list);
        this.listView = listView;
    }

    /**
     * hasImage false leaves displayOptions null; true takes the default options from ImageOptions.
     */
    public BaseRecyclerAdapter(Context mContext, boolean hasImage) {
        this.mContext = mContext;
        initData();
        if (hasImage) {
            initDisplayOptions();
        }
    }

    public BaseRecyclerAdapter(Context mContext, boolean hasImage, int placeholderResId) {
        this.mContext = mContext;
        initData();
        if (hasImage) {
            displayOptions = ImageOptions.newOptionInstance(placeholderResId);
        }
    }

    public BaseRecyclerAdapter(Context mContext, boolean hasImage, int placeholderResId, List<T> list) {
        this.mContext = mContext;
        initData();
        if (hasImage) {
            displayOptions = ImageOptions.newOptionInstance(placeholderResId);
        }

        if (list != null) {
            clearData();
        }

        this.dataList = list;
    }

    public BaseRecyclerAdapter(Context mContext, boolean hasImage, List<T> list) {
        this.mContext = mContext;
        initData();
        if (hasImage) {
            initDisplayOptions();
        }
        if (list != null) {
            clearData();
        }

        this.dataList = list;
    }

    /**
     * Called first by every constructor, directly or through this(context), so the list and
     * inflater exist before anything else runs.
     */
    private void initData() {
        dataList = new ArrayList<T>();
        inflater = LayoutInflater.from(mContext);
    }

    protected void initDisplayOptions() {
        displayOptions = ImageOptions.newOptionInstance();
    }

    public void addAll(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public void addData(int index, T t) {
        dataList.add(index, t);
    }

    public void addData(T data) {
        dataList.add(data);
    }

    public void clear() {
        dataList.clear();
    }

    public void clearData() {
        dataList.clear();
    }

    public void displayImage(String url, final ImageView iv) {
        displayImage(url, iv, null);
    }

    /**
     * Logging listener subclasses can hand to displayImage; it does not set imageLoaded.
     */
    protected com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener imageLoadingListener = new RecyclerDataLoadingListener(BaseRecyclerAdapter.this);

    /**
     * One flag for the whole adapter; RecyclerDisplayImageListener sets it true on the first
     * completed load and nothing here sets it back.
     */
    boolean imageLoaded = false;

    public void displayImage(final String url, final ImageView iv, final com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        // The posted path creates a Handler on the calling thread, which needs a Looper, so before
        // imageLoaded is true call this from the main thread, as onBindViewHolder runs.
        if (imageLoaded) {
            if (listener != null) {
                ImageLoader.getInstance().displayImage(url, iv, displayOptions, listener);
            } else {
                ImageLoader.getInstance().displayImage(url, iv, displayOptions);
            }
        } else {
            // Until an image has finished loading once, loads are posted to a handler.
            new Handler().post(new RecyclerDisplayImageTask(BaseRecyclerAdapter.this, url, iv, listener));

        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Item count that tolerates a null dataList by returning 0; a subclass can return it from
     * getItemCount.
     */
    protected int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Indexes at or past the end give null, e.g. with 2 items getData(2) is null; a negative index
     * reaches List.get and throws.
     */
    public T getData(int index) {
        return index < dataList.size() ? dataList.get(index) : null;
    }

    public List<T> getDatas() {
        return dataList;
    }

    protected Object getItem(int position) {
        return dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * True for 0 through size-1; set relies on it to skip out-of-range writes.
     */
    public boolean isPositionVisiable(int position) {
        return position < dataList.size() && position >= 0;
    }

    public void remove(T t) {
        dataList.remove(t);
    }

    /**
     * Notifies after clear and addAll, so RecyclerView sees the final contents in one full
     * refresh; a null list leaves it empty.
     */
    public void resetData(List<T> list) {
        clearData();
        addAll(list);
        notifyDataSetChanged();
    }

    public void set(int position, T data) {
        if (data != null && isPositionVisiable(position)) {
            dataList.set(position, data);
        }
    }

    /**
     * indexOf matches by equals: with [a, b] and an element equal to a, index 0 is replaced; with
     * no match the element goes at the end.
     */
    public void update(T data) {
        if (data != null) {
            int index = dataList.indexOf(data);
            if (index == -1) {
                dataList.add(data);
            } else {
                dataList.set(index, data);
            }
        }
    }

}
