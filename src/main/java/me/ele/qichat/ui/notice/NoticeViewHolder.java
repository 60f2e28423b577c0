/*
 * Holds the child views of one notice row so NoticeListAdapter.getView can rebind a recycled row
 * without searching its layout again.
 */
package me.ele.qichat.ui.notice;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 列表数据暂存
 */
class NoticeViewHolder {

    public TextView notice_title;
    public TextView notice_publisher;
    public TextView notice_publish_time;
    public TextView notice_readNo;
    public SimpleDraweeView notice_small_firstimg;
    public ImageView notice_new_icon;

    /**
     * The adapter that created this holder, fixed at construction.
     */
    final NoticeListAdapter adapter;

    NoticeViewHolder(NoticeListAdapter adapter) {
        this.adapter = adapter;
    }
}
