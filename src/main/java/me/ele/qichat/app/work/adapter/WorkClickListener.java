/*
 * Sends taps on a whole grid cell to the adapter listener's onClick with the holder's current
 * layout position and list, doing nothing when no listener is set.
 */
package me.ele.qichat.app.work.adapter;

import android.view.View;

class WorkClickListener implements View.OnClickListener {
    final WorkViewHolder holder;
    final WorkGridAdapter adapter;

    WorkClickListener(WorkViewHolder holder, WorkGridAdapter adapter) {
        super();
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getLayoutPosition();
        if (holder.parentAdapter.listener != null) {
            holder.parentAdapter.listener.onClick(position, holder.parentAdapter.workList);
        }
    }
}
