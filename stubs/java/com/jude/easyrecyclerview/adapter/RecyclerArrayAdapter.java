/*
 * Stand-in for easyrecyclerview's RecyclerArrayAdapter: a list-backed RecyclerView adapter with item
 * clicks and a load-more footer. The footer shows the "more" view (reaching it asks the listener for
 * the next page), the "no more" view after an empty page or stopMore, or the error view after
 * pauseMore; resumeMore asks for the page again.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_FOOTER = -1001;
    private static final int STATE_NONE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_ERROR = 3;

    protected final List<T> mObjects = new ArrayList<>();
    private final Context context;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private View moreView;
    private View noMoreView;
    private View errorView;
    private int footerState = STATE_NONE;
    /** True once the listener was asked for the page the "more" footer stands for. */
    private boolean loadRequested;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public View setMore(int layoutRes, OnLoadMoreListener listener) {
        moreView = inflate(layoutRes);
        loadMoreListener = listener;
        return moreView;
    }

    public View setNoMore(int layoutRes) {
        noMoreView = inflate(layoutRes);
        return noMoreView;
    }

    public View setError(int layoutRes) {
        errorView = inflate(layoutRes);
        return errorView;
    }

    private View inflate(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
    }

    /** Appends a page; an empty page means there is nothing more to load. */
    public void addAll(Collection<? extends T> items) {
        boolean empty = items == null || items.isEmpty();
        if (!empty) {
            mObjects.addAll(items);
        }
        loadRequested = false;
        footerState = empty ? STATE_NO_MORE : (loadMoreListener != null ? STATE_MORE : STATE_NONE);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        loadRequested = false;
        footerState = STATE_NONE;
        notifyDataSetChanged();
    }

    /** Shows the error footer; the listener is not asked again until resumeMore. */
    public void pauseMore() {
        footerState = STATE_ERROR;
        notifyDataSetChanged();
    }

    /** Shows the "more" footer again and asks the listener for the page at once. */
    public void resumeMore() {
        footerState = STATE_MORE;
        loadRequested = true;
        notifyDataSetChanged();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /** Shows the "no more" footer. */
    public void stopMore() {
        footerState = STATE_NO_MORE;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    private View footerView() {
        switch (footerState) {
            case STATE_MORE:
                return moreView;
            case STATE_NO_MORE:
                return noMoreView;
            case STATE_ERROR:
                return errorView;
            default:
                return null;
        }
    }

    private boolean hasFooter() {
        return !mObjects.isEmpty() && footerView() != null;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mObjects.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(container);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION && position < mObjects.size()) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            holder.setData(mObjects.get(position));
            return;
        }
        FrameLayout container = (FrameLayout) holder.itemView;
        View footer = footerView();
        container.removeAllViews();
        if (footer == null) {
            return;
        }
        if (footer.getParent() instanceof ViewGroup) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }
        container.addView(footer);
        if (footerState == STATE_MORE && !loadRequested && loadMoreListener != null) {
            // The footer came into view: ask for the next page once, after this layout pass.
            loadRequested = true;
            container.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }
}
