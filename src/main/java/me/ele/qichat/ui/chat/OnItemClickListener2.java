/*
 * Callback for row clicks and long clicks, given the row view and its position.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

public interface OnItemClickListener2 {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);
}
