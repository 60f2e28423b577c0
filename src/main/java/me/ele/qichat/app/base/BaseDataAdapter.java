/*
 * Keeps a list of T for a BaseAdapter subclass, which still writes getView; getCount and getItem
 * read the list and getItemId is the position. Every constructor starts through initData (a new
 * ArrayList and an inflater from the context), some also build DisplayImageOptions, and
 * list-taking ones then swap in the caller's list. No mutator calls notifyDataSetChanged; the
 * caller must. displayImage posts each load through a DisplayImageTask until one load completes,
 * then calls ImageLoader directly.
 */
package me.ele.qichat.app.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataAdapter<T> extends BaseAdapter {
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
     * Null unless a constructor with an image flag or placeholder built it; passed as-is to every
     * ImageLoader call.
     */
    protected DisplayImageOptions displayOptions;

    public BaseDataAdapter(Context mContext) {
        this.mContext = mContext;
        initData();
    }

    public BaseDataAdapter(Context mContext, int placeholderResId) {
        this.mContext = mContext;
        initData();
        displayOptions = ImageOptions.newOptionInstance(placeholderResId);
    }

    public BaseDataAdapter(Context context, GridView gridView) {
        this(context);
        this.gridView = gridView;
    }

    public BaseDataAdapter(Context context, ListView listView) {
        this(context);
        this.listView = listView;
    }

    /**
     * The caller's list becomes dataList itself, so later changes on either side show on both;
     * clearData here empties only the ArrayList from initData. A null list leaves dataList null,
     * for which getCount returns 0.
     */
    public BaseDataAdapter(Context context, List<T> list) {
        this(context);
        if (list != null) {
            clearData();
        }
        this.dataList = list;
    }

    public BaseDataAdapter(Context context, List<T> list, GridView gridView) {
        this(context, list);
        this.gridView = gridView;
    }

    public BaseDataAdapter(Context context, List<T> list, ListView listView) {
        this(context, list);
        this.listView = listView;
    }

    /**
     * hasImage false leaves displayOptions null; true takes the default options from ImageOptions.
     */
    public BaseDataAdapter(Context mContext, boolean hasImage) {
        this.mContext = mContext;
        initData();
        if (hasImage) {
            initDisplayOptions();
        }
    }

    public BaseDataAdapter(Context mContext, boolean hasImage, int placeholderResId) {
        this.mContext = mContext;
        initData();
        if (hasImage) {
            displayOptions = ImageOptions.newOptionInstance(placeholderResId);
        }
    }

    public BaseDataAdapter(Context mContext, boolean hasImage, int placeholderResId, List<T> list) {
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

    public BaseDataAdapter(Context mContext, boolean hasImage, List<T> list) {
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
     * Every constructor runs this first, directly or through this(context), so the list and
     * inflater exist before any other step.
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
     * Logging listener that subclasses can pass to displayImage; it does not set imageLoaded.
     */
    protected com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener imageLoadingListener = new DataAdapterLoadingListener(BaseDataAdapter.this);

    /**
     * Shared by all displayImage calls; DisplayImageListener sets it true on the first completed
     * load and nothing here resets it.
     */
    boolean imageLoaded = false;

    public void displayImage(final String url, final ImageView iv, final com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        // The posted path creates a Handler on the calling thread, which needs a Looper, so until
        // imageLoaded is true call this from the main thread or another looper thread.
        if (imageLoaded) {
            if (listener != null) {
                ImageLoader.getInstance().displayImage(url, iv, displayOptions, listener);
            } else {
                ImageLoader.getInstance().displayImage(url, iv, displayOptions);
            }
        } else {
            // Until an image has finished loading once, loads are posted to a handler.
            new Handler().post(new DisplayImageTask(BaseDataAdapter.this, url, iv, listener));

        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Indexes at or past the end give null, e.g. with 3 items getData(3) is null; a negative index
     * reaches List.get and throws.
     */
    public T getData(int index) {
        return index < dataList.size() ? dataList.get(index) : null;
    }

    public List<T> getDatas() {
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * True for 0 through size-1; set uses it to ignore out-of-range writes.
     */
    public boolean isPositionVisiable(int position) {
        return position < dataList.size() && position >= 0;
    }

    public void remove(T t) {
        dataList.remove(t);
    }

    /**
     * Empties, then appends; a null list leaves the adapter empty because addAll ignores null.
     */
    public void resetData(List<T> list) {
        clearData();
        addAll(list);
    }

    public void set(int position, T data) {
        if (data != null && isPositionVisiable(position)) {
            dataList.set(position, data);
        }
    }

    /**
     * Matches by equals through indexOf: with [a, b] and an element equal to b, index 1 is
     * replaced; with no match the element is appended at the end.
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
