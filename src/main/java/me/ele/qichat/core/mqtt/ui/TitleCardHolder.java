/*
 * Recycler holder for a title card that wraps a ReceiveViewHolder.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.R;
import me.ele.qichat.core.mqtt.viewholder.ReceiveViewHolder;

class TitleCardHolder extends RecyclerView.ViewHolder {
    TextView title;
    SimpleDraweeView icon;
    TextView description;
    ReceiveViewHolder item;
    View divider;

    public TitleCardHolder(ReceiveViewHolder item) {
        // The wrapped holder's view becomes this holder's itemView, so all the lookups below
        // search that view. The wrapped holder is kept in item so binding can reach it later.
        super(item.getView());
        this.item = item;

        title = (TextView) itemView.findViewById(R.id.tv_title);
        icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
        description = (TextView) itemView.findViewById(R.id.tv_des);
        divider = itemView.findViewById(R.id.divider);
    }

}
