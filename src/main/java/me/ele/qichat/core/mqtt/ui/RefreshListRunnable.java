/*
 * Redraws MsgListFragment's room list on the UI thread. When the adapter has no rows, it hides the
 * list and shows the empty view; otherwise it shows the list and notifies the adapter of the
 * change. It does nothing before the fragment's adapter exists.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

class RefreshListRunnable implements Runnable {
    final MsgListFragment fragment;

    RefreshListRunnable(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null) {
            if (fragment.adapter.getCount() == 0) {
                fragment.msgListView.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.msgListView.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
