/*
 * Lets the user pick a chat target: either a conversation from the loaded room list, a new single
 * contact, or a group, depending on the "Action" extra. In contact mode `RoomLoaderThread` fills
 * the shared `chatItems` list. In group mode `GroupRoomLoadThread` runs instead, and the header
 * rows for new chats and groups are hidden. Typing in the search box ends in `searchWithKeyword`,
 * which runs each `SearchRunnable` on one background thread against `filterByKeyword`. Every
 * choice, from the list or from a picker returned in `onActivityResult`, goes through
 * `confirmSend` before anything is sent.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.support.util.ToastUtils;
import me.ele.qichat.app.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.R;
import me.ele.qichat.app.base.TitleBarActivity;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.sync.WhiteListManager;
import me.ele.qichat.core.util.PinYinUtils;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class ChooseChatActivity extends TitleBarActivity {
    private ClearEditText searchEditText;
    ListView chatListView;
    private LinearLayout headerLayout;
    RoomListAdapter adapter;
    List<RoomListItem> chatItems;
    List<RoomListItem> resultItems;
    private SearchRunnable searchTask;
    private RelativeLayout newChatLayout;
    private RelativeLayout newGroupLayout;
    String chatName;
    /**
     * A single thread runs searches in the order they are submitted, so two filters never overlap.
     * `onDestroy` shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    String action;
    final Handler handler = new ChooseChatHandler(this);

    @Override
    public String getPageName() {
        // `action` is always non-empty after `onCreate`, because a missing extra defaults to
        // contact mode.
        return action.equals("select_a_group") ? "选择群页" : "选择聊天页";
    }


    /**
     * An empty input gives "#". Otherwise the converted text must consist entirely of ASCII
     * letters, or it is replaced by "#". For example, a result containing a space or a digit
     * becomes "#".
     */
    public String getPinYin(String str) {
        str = TextUtils.isEmpty(str) ? "#" : PinYinUtils.getPinYin(str);
        if (!str.matches("[a-zA-Z]+$")) {
            str = "#";
        }
        return str;
    }

    /**
     * Works like `getPinYin` but on the head characters. Anything other than ASCII letters
     * collapses to "#".
     */
    String getHeadLetter(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "#";
        } else {
            str = PinYinUtils.getPinYinHeadChar(str);
            if (!str.matches("[a-zA-Z]+$")) {
                return "#";
            }
        }
        return str;
    }


    void confirmSend(final String id, final String name, final int type) {
        // For a single contact (type 0) when the user is a rider and the id is on the white list,
        // a manager-mode lookup runs with `SendToStaffListener`. In that case no confirmation
        // dialog is shown here.
        if (type == 0 && WhiteListManager.isRider() && WhiteListManager.getInstance().isWhiteList(id)) {//白名单权限判定
            WhiteListManager.getInstance().getManagerMode(id, new SendToStaffListener(this, name, id, type));
        } else {
            final MeetingMessageDialog confirmDialog = new MeetingMessageDialog(ChooseChatActivity.this, "确认发送给", name, true);
            // The dialog cannot be dismissed with the back key, so only the OK or cancel listener
            // closes it.
            confirmDialog.setCancelable(false);
            confirmDialog.setOkText("确定");
            confirmDialog.setCancelText("取消");
            confirmDialog.setClickOkListener(new ChatSelectOkClickListener(this, id, name, type));
            confirmDialog.setClickCancelListener(new DismissClickListener(this, confirmDialog));
            confirmDialog.show();
        }
    }

    /**
     * Synchronized on the activity, so concurrent searches scan `chatItems` one at a time. It
     * returns null when there are no items, and otherwise a new list of copies that share the
     * original `roomInfo` objects. A `NullPointerException` partway through ends the scan and
     * returns whatever matched so far.
     */
    final synchronized List<RoomListItem> filterByKeyword(String keyword) {
        int i = 0;
        if (chatItems.isEmpty()) {
            return null;
        } else {
            int size = chatItems.size();
            List<RoomListItem> listData = new ArrayList<RoomListItem>();
            try {
                while (i < size) {
                    RoomListItem chatListItem = chatItems.get(i);
                    // The match is a case-sensitive substring test on the joined fields, so it can
                    // span field boundaries. For example, pinyinName "zhangsan" plus chatId "123"
                    // contains "san12". An empty keyword matches every item.
                    String result = chatListItem.pinyinName + chatListItem.roomInfo.getChatId() + chatListItem.roomInfo.getDisplayName() + chatListItem.firstPinyin;
                    if (result.contains(keyword)) {
                        RoomListItem element = new RoomListItem();
                        element.roomInfo = chatListItem.roomInfo;
                        element.firstPinyin = chatListItem.firstPinyin;
                        element.pinyinName = chatListItem.pinyinName;
                        listData.add(element);
                    }
                    i++;
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            return listData;
        }
    }

    private void initHeadLayout() {
        new GroupRoomLoadThread(this).start();
    }

    private void initExtras() {
        setHead("");
        // The header is inflated without a parent, since the `ListView` adopts it through
        // `addHeaderView`.
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_choose_chat_list_header, null);
        searchEditText = (ClearEditText) findViewById(R.id.search_et);
        newChatLayout = (RelativeLayout) headerLayout.findViewById(R.id.new_chat_layout);
        newGroupLayout = (RelativeLayout) headerLayout.findViewById(R.id.new_group_layout);
        if (action.equals("select_a_group")) {
            newChatLayout.setVisibility(View.GONE);
            newGroupLayout.setVisibility(View.GONE);
        }
        // `initListView` calls this before `setAdapter`, because `ListView` on older platform
        // versions refuses headers added after an adapter is set.
        chatListView.addHeaderView(headerLayout);

        newChatLayout.setOnClickListener(new SelectContactClickListener(this));
        newGroupLayout.setOnClickListener(new SelectGroupClickListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    }

    private void loadContacts() {
        new RoomLoaderThread(this).start();
    }

    private void initListView() {
        chatListView = (ListView) findViewById(R.id.at_listview);
        // The list starts hidden and the adapter is bound to the same `chatItems` instance that
        // the loader threads fill.
        chatListView.setVisibility(View.GONE);
        adapter = new RoomListAdapter(this, chatItems);
        initExtras();
        chatListView.setAdapter(adapter);
        chatListView.setOnItemClickListener(new RoomItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request 200 returns a `Contact`, always sent as type 0. Request 201 returns id, name and
        // type, with type defaulting to 0, and is rejected with a toast if id or name is empty.
        if (resultData != null) {
            String id, name;
            int type;
            if (requestCode == 200) {
                Contact contact = (Contact) resultData.getSerializableExtra("extra_selected_cont");
                if (contact != null) {
                    id = contact.getId();
                    name = contact.getPsnname();
                    type = 0;
                    confirmSend(id, name, type);
                }
            } else if (requestCode == 201) {
                id = resultData.getStringExtra("id");
                name = resultData.getStringExtra("name");
                type = resultData.getIntExtra("type", 0);
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                    confirmSend(id, name, type);
                } else {
                    ToastUtils.showToast(this, "无群信息，请重新选择", Toast.LENGTH_SHORT);
                }
            }
            super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_chat_list);
        resultItems = new ArrayList<RoomListItem>();
        chatName = getIntent().getStringExtra("chatName");
        showWaitDialog(true);
        // `chatItems` must exist before the loader thread starts and before `initListView` builds
        // the adapter over it.
        chatItems = new ArrayList<RoomListItem>();
        action = getIntent().getStringExtra("Action");
        if (TextUtils.isEmpty(action)) {
            action = "select_a_cont";
        }
        if (action.equals("select_a_cont")) {
            // The loaders are started before the list view is set up, so the view setup below runs
            // while loading is in progress.
            loadContacts();
        } else if (action.equals("select_a_group")) {
            initHeadLayout();
        }
        initListView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // `shutdownNow` interrupts a search that is still running and drops any that are queued.
        executor.shutdownNow();
        super.onDestroy();
    }

    public void searchWithKeyword(String keyword) {
        // A running previous search is asked to stop, and the new one is queued behind it on the
        // single thread. The result is that only the latest keyword's search starts afresh.
        if (searchTask != null) {
            if (searchTask.isRunning())
                searchTask.stop();

            searchTask = null;
        }
        searchTask = new SearchRunnable(this,keyword);
        executor.execute(searchTask);
    }

}
