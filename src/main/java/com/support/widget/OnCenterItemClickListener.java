package com.support.widget;

/**
 * Receives the position of the item that was clicked.
 */
public interface OnCenterItemClickListener {
    /**
     * item点击事件回调
     *
     * @param position 当前点击的item位置
     */
    void onCenterItemClick(int position);
}
