/*
 * Holds one row's views. They are found once when the row is inflated and stored as its tag, so
 * RoomListAdapter.getView can refill recycled rows without searching for the views again.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class RoomViewHolder {
    SimpleDraweeView avatar;
    TextView nameView;
    TextView messageView;
    TextView unreadCountView;
    View unreadDotView;
    TextView dateView; // 消息时间显示
    TextView atView;
    ImageView channelTypeIcon;
}
