/*
 * Holds a chat row's avatar and name views, so RoomListAdapter.getView can skip lookups when it
 * reuses a row.
 */
package me.ele.qichat.ui.chat;

import android.widget.TextView;

import com.support.widget.TextRoundImageView;

class RoomViewHolder {
    final RoomListAdapter adapter;
    TextRoundImageView avatar;
    TextView username;

    RoomViewHolder(RoomListAdapter adapter) {
        this.adapter = adapter;
    }
}
