/*
 * Callback for a row click or long click, given the row view and its position.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int pos);

    void onItemLongClick(View v, int pos);
}
