/*
 * A retry from the exception view runs a full refresh: the list is emptied and loading restarts at
 * page 1.
 */
package me.ele.qichat.ui.notice;

import com.support.widget.OnReloadListener;

class NoticeReloadListener implements OnReloadListener {
    final NoticeListActivity activity;

    NoticeReloadListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reLoad() {
        activity.onRefresh();
    }
}
