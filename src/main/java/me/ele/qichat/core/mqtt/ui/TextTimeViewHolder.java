/*
 * Row holder with just two text views, the row text and its time, looked up by id from the item
 * view.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.ele.qichat.R;

class TextTimeViewHolder extends RecyclerView.ViewHolder {
    TextView text;
    TextView time;

    public TextTimeViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.textview);
        time = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
