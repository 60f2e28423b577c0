/*
 * Shows one tab of meetings as a pull-to-refresh, load-more list and opens a cancel confirmation
 * for an item. The first view creation and each pull-down request page 0, and
 * MeetingLoadMoreListener asks for the current page. Every request goes through loadMeetings with
 * a fresh MeetingCallback, which edits the page, meetings, listView and refreshLayout fields kept
 * here. index comes from the arguments set by newInstance and picks the flag sent with each
 * request.
 */
package me.ele.qichat.ui.meeting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.support.widget.swipyRefreshLayout.OnRefreshListener;
import com.support.widget.swipyRefreshLayout.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.base.BaseFragment;
import me.ele.qichat.app.webbean.MeetingItem;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.widgets.MyListView;

public class MeetingListFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Next page to request. It starts at 0, is reset by onRefresh, and is advanced by
     * MeetingCallback only after a reply with items.
     */
    int page;

    BaseActivity activity;

    View rootView;

    MyListView listView;
    MeetingAdapter adapter;
    /**
     * Shared with MeetingAdapter and MeetingCallback; it is the one list the adapter displays.
     */
    List<MeetingItem> meetings = new ArrayList<>();

    int index;

    SwipyRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance.
        index = getArguments().getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseActivity) this.getActivity();
        rootView = inflater.inflate(R.layout.fragment_order_list, null);
        listView = (MyListView) rootView.findViewById(R.id.lv);
        adapter = new MeetingAdapter(this, inflater, meetings);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new MeetingLoadMoreListener(this));
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // MeetingCallback turns this spinner off on either outcome.
        refreshLayout.setRefreshing(true);
        loadMeetings(page);
        return rootView;
    }

    void loadMeetings(int page) {
        // Any index other than 0 sends true. Each request gets its own callback, which knows the
        // page it asked for.
        ChatApi.postMeetings(page, index != 0, new MeetingCallback(this, page));
    }

    public static MeetingListFragment newInstance(int index) {
        MeetingListFragment fragment = new MeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getPageName() {
        return "预定列表页面";
    }

    @Override
    public void onRefresh() {
        this.page = 0;
        loadMeetings(page);
    }

    public void itemDel(View view) {
        // Only views tagged with a MeetingItem open the dialog; any other tap is ignored.
        if (view.getTag() == null || !(view.getTag() instanceof MeetingItem)) {
            return;
        }

        MeetingItem item = (MeetingItem) view.getTag();
        MeetingMessageDialog dialog = new MeetingMessageDialog(activity, "提示", "您确定要取消该预定吗？", true);
        dialog.setClickOkListener(new CancelMeetingClickListener2(this, dialog, item));
        dialog.show();
    }

    /**
     * Shows the same confirmation, but the item is passed in directly and the OK tap goes to
     * CancelMeetingClickListener.
     */
    public void itemDel(MeetingItem order) {
        MeetingMessageDialog dialog = new MeetingMessageDialog(activity, "提示", "您确定要取消该预定吗？", true);
        dialog.setClickOkListener(new CancelMeetingClickListener(this, dialog, order));
        dialog.show();
    }

}
