/*
 * Recycler holder for a title card built on a SendViewHolder.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.R;
import me.ele.qichat.core.mqtt.viewholder.SendViewHolder;

class TitleCardHolderAlt extends RecyclerView.ViewHolder {
    TextView title;
    SimpleDraweeView icon;
    TextView description;
    SendViewHolder item;
    View divider;

    public TitleCardHolderAlt(SendViewHolder item) {
        // The SendViewHolder's view becomes itemView, and the wrapper is kept in item. The title,
        // icon, description and divider lookups below search that view.
        super(item.getView());
        this.item = item;
        title = (TextView) itemView.findViewById(R.id.tv_title);
        icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
        description = (TextView) itemView.findViewById(R.id.tv_des);
        divider = itemView.findViewById(R.id.divider);
    }
}
