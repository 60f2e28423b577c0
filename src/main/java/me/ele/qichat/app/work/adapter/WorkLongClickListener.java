package me.ele.qichat.app.work.adapter;

import android.view.View;

class WorkLongClickListener implements View.OnLongClickListener {
    final WorkViewHolder holder;
    final WorkGridAdapter adapter;

    WorkLongClickListener(WorkViewHolder holder, WorkGridAdapter adapter) {
        super();
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // Reads the position at press time and passes the current workList.
        int position = holder.getLayoutPosition();
        if (holder.parentAdapter.listener != null) {
            holder.parentAdapter.listener.onLongLick(position, holder.parentAdapter.workList);
        }
        // Returning true consumes the long press, so the click listener does not also fire
        // on release.
        return true;
    }
}
