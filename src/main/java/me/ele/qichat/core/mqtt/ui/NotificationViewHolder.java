/*
 * Holds the views of one notification row: a time label, an avatar image, a title, a description
 * and a read-status label, each looked up once by id from the inflated item view.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.R;

class NotificationViewHolder extends RecyclerView.ViewHolder {

    TextView time;

    SimpleDraweeView head;

    TextView title;
    TextView description;
    TextView readStatus;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        time = (TextView) itemView.findViewById(R.id.tv_time);
        head = (SimpleDraweeView) itemView.findViewById(R.id.iv_head);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        description = (TextView) itemView.findViewById(R.id.tv_description);
        readStatus = (TextView) itemView.findViewById(R.id.tv_read);
    }
}
