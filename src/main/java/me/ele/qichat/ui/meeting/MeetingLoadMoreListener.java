/*
 * Asks for fragment.page as it stands. No increment happens here because MeetingCallback already
 * moved it past the last page that returned items.
 */
package me.ele.qichat.ui.meeting;

import me.ele.qichat.core.widgets.LoadMoreListener;

class MeetingLoadMoreListener implements LoadMoreListener {
    final MeetingListFragment fragment;

    MeetingLoadMoreListener(MeetingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadMeetings(fragment.page);
    }
}
