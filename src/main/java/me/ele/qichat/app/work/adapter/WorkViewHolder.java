/*
 * Caches one grid cell's views and attaches its listeners once at creation, so WorkGridAdapter's
 * binding only changes content. Each listener asks for getLayoutPosition when the event fires, so
 * it stays correct after the holder is recycled or moved.
 */
package me.ele.qichat.app.work.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.R;

public class WorkViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private so the listener classes can read the adapter's listener and workList through
     * the holder.
     */
    final WorkGridAdapter parentAdapter;
    TextView titleView;
    SimpleDraweeView iconView;
    TextView hintView;
    ImageView approveView;
    public ImageView operate;
    ImageView moreHintView;

    WorkViewHolder(WorkGridAdapter parentAdapter, View v) {
        super(v);
        this.parentAdapter = parentAdapter;
        titleView = (TextView) v.findViewById(R.id.work_describe);
        iconView = (SimpleDraweeView) v.findViewById(R.id.work_icon);
        hintView = (TextView) v.findViewById(R.id.hint);
        approveView = (ImageView) v.findViewById(R.id.approve_h5);
        operate = (ImageView) v.findViewById(R.id.work_item_operate);
        moreHintView = (ImageView) v.findViewById(R.id.more_hint);

        operate.setPressed(true);  // 点亮
        operate.setOnClickListener(new OperateClickListener(this, parentAdapter));
        v.setOnLongClickListener(new WorkLongClickListener(this, parentAdapter));
        v.setOnClickListener(new WorkClickListener(this, parentAdapter));
    }
}
