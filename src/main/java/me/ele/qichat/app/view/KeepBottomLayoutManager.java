/*
 * LinearLayoutManager that scrolls to the last item before laying out children. It does so on
 * every layout while bottomLock is set, and once after setKeepBottom(true), because keepBottom is
 * cleared after each layout.
 */
package me.ele.qichat.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class KeepBottomLayoutManager extends LinearLayoutManager {
    // 手动设置，让RecyclerView显示在底部，
    // 单次有效
    private boolean keepBottom = false;

    // 设置后一直保持在底部
    private boolean bottomLock = false;

    public KeepBottomLayoutManager(Context context) {
        super(context);
    }

    public KeepBottomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public KeepBottomLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (bottomLock || keepBottom) {
            // The scroll target is requested before super.onLayoutChildren, which is the step that
            // lays out at that position.
            scrollToPosition(getItemCount() - 1);
            keepBottom = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setBottomLock(boolean bottomLock) {
        this.bottomLock = bottomLock;
    }

    public void setKeepBottom(boolean keepBottom) {
        this.keepBottom = keepBottom;
    }
}
