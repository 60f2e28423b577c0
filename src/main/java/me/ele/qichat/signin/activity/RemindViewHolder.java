/*
 * Holds the views of one reminder row, looked up once by id when the row is inflated, so getView
 * can rebind recycled rows without searching again. The adapter reference is stored but not read
 * here.
 */
package me.ele.qichat.signin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import me.ele.qichat.R;

class RemindViewHolder {

    final RemindAdapter adapter;
    TextView time;
    TextView week;
    ToggleButton toggle;
    /**
     * deleteIcon is ivDel, which starts the swipe; arrow is ivArray, shown only in edit mode.
     */
    ImageView deleteIcon, arrow;
    /**
     * tvDelete is kept as a plain View since only its visibility, tag, listener and width are
     * used.
     */
    View deleteText;


    public RemindViewHolder(RemindAdapter adapter, View contentView) {
        this.adapter = adapter;
        time = contentView.findViewById(R.id.tvTime);
        week = contentView.findViewById(R.id.tvWeek);
        toggle = contentView.findViewById(R.id.tbAlert);
        deleteIcon = contentView.findViewById(R.id.ivDel);
        deleteText = contentView.findViewById(R.id.tvDelete);
        arrow = contentView.findViewById(R.id.ivArray);
    }
}
