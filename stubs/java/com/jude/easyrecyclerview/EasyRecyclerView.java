/*
 * Stand-in for easyrecyclerview's EasyRecyclerView: a RecyclerView inside a SwipeRefreshLayout with
 * progress, empty and error views stacked over it; one of the four is shown at a time. When the
 * adapter's data changes, the list is shown (or the empty view when a RecyclerArrayAdapter holds no
 * item) and a running pull-to-refresh stops.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout progressFrame;
    private final FrameLayout emptyFrame;
    private final FrameLayout errorFrame;
    private View progressView;
    private View emptyView;
    private View errorView;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to FrameLayout, so in this stub no custom XML attribute has any effect.
     * The library reads its progress, empty and error layouts and its padding from XML; here they
     * can only be set in code, through setProgressView, setEmptyView and setErrorView.
     */
    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressFrame = addFrame(context);
        emptyFrame = addFrame(context);
        errorFrame = addFrame(context);
    }

    private FrameLayout addFrame(Context context) {
        FrameLayout frame = new FrameLayout(context);
        frame.setVisibility(View.GONE);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return frame;
    }

    private View fill(FrameLayout frame, int layoutRes) {
        frame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, frame, true);
        return frame.getChildAt(0);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setProgressView(int layoutRes) {
        progressView = fill(progressFrame, layoutRes);
    }

    public void setEmptyView(int layoutRes) {
        emptyView = fill(emptyFrame, layoutRes);
    }

    public void setErrorView(int layoutRes) {
        errorView = fill(errorFrame, layoutRes);
    }

    public View getErrorView() {
        return errorView;
    }

    /** Sets the adapter and shows the progress view until its data first changes. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        showProgress();
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int... colorRes) {
        refreshLayout.setColorSchemeResources(colorRes);
    }

    private void update() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof RecyclerArrayAdapter && ((RecyclerArrayAdapter) adapter).getCount() == 0
                && emptyView != null) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    private void showOnly(View shown) {
        refreshLayout.setRefreshing(false);
        progressFrame.setVisibility(shown == progressFrame ? View.VISIBLE : View.GONE);
        emptyFrame.setVisibility(shown == emptyFrame ? View.VISIBLE : View.GONE);
        errorFrame.setVisibility(shown == errorFrame ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(shown == refreshLayout ? View.VISIBLE : View.INVISIBLE);
    }

    public void showRecycler() {
        showOnly(refreshLayout);
    }

    public void showProgress() {
        if (progressView != null) {
            showOnly(progressFrame);
        } else {
            showRecycler();
        }
    }

    public void showEmpty() {
        if (emptyView != null) {
            showOnly(emptyFrame);
        } else {
            showRecycler();
        }
    }

    public void showError() {
        if (errorView != null) {
            showOnly(errorFrame);
        } else {
            showRecycler();
        }
    }
}
