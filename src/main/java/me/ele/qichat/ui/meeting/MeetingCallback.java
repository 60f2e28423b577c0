/*
 * Takes one meeting-list page reply for MeetingListFragment and merges it into the fragment's
 * shared list, page counter, loading state and footer. Each instance remembers the page it asked
 * for. A reply for page 0 replaces the list, and later pages append to it. fragment.page moves
 * forward only when a reply brings items.
 */
package me.ele.qichat.ui.meeting;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.webbean.MeetingItem;
import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class MeetingCallback implements HttpCallback {
    final MeetingListFragment fragment;
    /** The page this request asked for. */
    final int page;

    MeetingCallback(MeetingListFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    /**
     * Adds to the same list instance the adapter was built with, so notifyDataSetChanged is enough
     * to show the new rows.
     */
    void appendMeetings(List<MeetingItem> meetings) {
        for (int i = 0; i < meetings.size(); i++) {
            fragment.meetings.add(meetings.get(i));
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Exception exception) {
        fragment.refreshLayout.setRefreshing(false);
        fragment.listView.setIsLoading(false);
        fragment.activity.closeWaitDialog();
        fragment.activity.toast("加载失败");
    }

    @Override
    public void onSuccess(int code, String data) {
        // A reply for a page the list is no longer at, such as a load-more overtaken by a
        // refresh, is dropped; the newer request's reply fills the list.
        if (page != fragment.page) {
            return;
        }
        fragment.refreshLayout.setRefreshing(false);
        List<MeetingItem> meetings = new ArrayList<MeetingItem>();
        try {
            JSONObject json = new JSONObject(data);
            // On unparsable JSON or a missing data key the list stays empty, so page 0 ends up
            // cleared and shows the no-data toast.
            meetings = MeetingItem.getList(json.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (fragment.page == 0) {
            fragment.listView.setIsLoading(false);
            fragment.meetings.clear();
            fragment.adapter.notifyDataSetChanged();
            if (meetings.size() == 0) {
                fragment.activity.tos("没有数据");
            }
        } else {
            if (meetings.size() > 0) {
                fragment.listView.setIsLoading(false);
            } else {
                fragment.listView.setIsLoading(false, "没有更多数据啦~");
            }
        }

        // Example: fragment.page is 1 and the reply has 10 items, so page becomes 2 and the next
        // load-more asks for 2. An empty reply leaves it at 1.
        if (meetings.size() > 0) {
            fragment.page++;
            appendMeetings(meetings);
        }

        if (fragment.meetings.size() > 0) {
            fragment.listView.setFooterVisible(true);
        } else {
            fragment.listView.setFooterVisible(false);
        }
    }
}
