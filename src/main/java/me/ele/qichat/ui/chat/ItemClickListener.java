/*
 * Forwards a row click to the adapter's item-click listener, passing the row view and its
 * position.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final MemberAdapter              adapter;
    final MemberViewHolder2 holder;

ItemClickListener(MemberAdapter adapter, MemberViewHolder2 memberViewHolder2) {
    this.adapter = adapter;
    this.holder = memberViewHolder2;
}

@Override
public void onClick(View v) {
    // The position is read at click time, not at bind time, so a row that moved after binding
    // still reports its current layout position.
    int position = holder.getLayoutPosition();
    adapter.listener.onItemClick(holder.itemView, position);
}
}
