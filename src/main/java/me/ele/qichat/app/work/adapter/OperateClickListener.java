/*
 * Sends taps on a cell's operate button to the adapter listener's operate with the holder's
 * current layout position and list, doing nothing when no listener is set.
 */
package me.ele.qichat.app.work.adapter;

import android.view.View;

class OperateClickListener implements View.OnClickListener {
    final WorkViewHolder holder;
    final WorkGridAdapter adapter;

    OperateClickListener(WorkViewHolder holder, WorkGridAdapter adapter) {
        super();
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getLayoutPosition();
        if (holder.parentAdapter.listener != null) {
            holder.parentAdapter.listener.operate(position, holder.parentAdapter.workList);
        }
    }
}
