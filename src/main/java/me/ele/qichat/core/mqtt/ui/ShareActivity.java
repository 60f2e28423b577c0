/*
 * Lets the user pick a chat to share one item into: a link, an image, a channel card or an
 * article. The static starters store the item under a numeric contentType, and readShareExtras
 * reads it back; a system SEND intent carrying an image stream is also accepted. onCreate starts a
 * loader thread for rooms or groups and builds the list with a search header. A contact or group
 * picked on another screen goes through showShareConfirm, and sendShare sends according to
 * contentType. Links, channels and articles finish right after sending, while an image keeps the
 * screen open until a MessageStatusEvent with the returned id arrives and then opens that chat.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.support.util.ToastUtil;
import me.ele.qichat.app.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.TitleBarActivity;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.mqtt.dispatch.MessageSender;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.sync.WhiteListManager;
import me.ele.qichat.core.util.PinYinUtils;
import me.ele.qichat.ui.chat.RoomListAdapter;
import me.ele.qichat.ui.chat.RoomListItem;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class ShareActivity extends TitleBarActivity {
    ListView listView;
    /**
     * The full room list: the adapter is built on this same list and searchContacts scans it.
     */
    List<RoomListItem> chatItems;
    List<RoomListItem> searchResults;
    RoomListAdapter adapter;

    private LinearLayout headerView;
    private ClearEditText searchEditText;
    private RelativeLayout newChatLayout;
    private RelativeLayout newGroupLayout;
    /**
     * The latest search; searchWithKeyword stops it if it is still running before queuing a new
     * one.
     */
    private SearchRunnable searchTask;

    /**
     * Either the default "select_a_cont" or "select_a_group"; it picks the loader in onCreate and
     * hides the new-chat and new-group header entries for groups.
     */
    String action;
    /**
     * chatId, chatName and chatType are set by sendShare for every type, but only
     * onEventMainThread reads them, to open the chat after an image send.
     */
    private String chatId;
    private String chatName;
    private int chatType;
    /**
     * Id returned by sendMsgImage; it stays null for the other content types, so no status event
     * matches them.
     */
    private String pendingMsgId;

    private String shareLink;
    private String shareTitle;
    private String shareImageUrl;
    private String shareImagePath;

    /**
     * 2 image, 6 link, 101 channel, 201 article; -1 when the extra is missing and 0 for a SEND
     * without a stream, and sendShare sends nothing in either case.
     */
    private int contentType;

    private ArticleBean article;
    private ChannelBean channel;

    /**
     * One thread, so queued searches run one after another in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    final Handler handler = new ShareHandler(this);

    /**
     * Link share. The value 6 and the extra keys must match what readShareExtras reads and what
     * sendShare branches on.
     */
    public static void startActivity(Context context, String link, String title, String imageUrl) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("contentType", 6);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }

    /**
     * contentType 2; the "image" extra is a path that readShareExtras copies straight into
     * shareImagePath.
     */
    public static void shareImage(Context context, String image) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("contentType", 2);
        context.startActivity(intent);
    }

    /**
     * contentType 101; readShareExtras rebuilds a ChannelBean from these three keys, with
     * "imageUrl" becoming the avatar URL.
     */
    public static void shareChannel(Context context, String id, String name, String imageUrl) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("contentType", 101);
        intent.putExtra("channelId", id);
        intent.putExtra("channelName", name);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }

    /**
     * Unpacks the bean into the overload below, so article must be non-null.
     */
    public static void shareArticle(Context context, ArticleBean article) {
        shareArticle(context, article.getId(), article.getTitle(), article.getImageHash(), article.getDescribe(), article
                .getUrl(), article.getChecked(), article.getTimeStamp());
    }

    /**
     * Article share, contentType 201. These keys are read back one by one in readShareExtras.
     */
    public static void shareArticle(Context context, String id, String title, String imageHash, String des, String url,
                                    int check, long timeStamp) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("contentType", 201);
        intent.putExtra("articleId", id);
        intent.putExtra("title", title);
        intent.putExtra("imageHash", imageHash);
        intent.putExtra("des", des);
        intent.putExtra("url", url);
        intent.putExtra("check", check);
        intent.putExtra("timeStamp", timeStamp);
        context.startActivity(intent);
    }

    ///////////////////// get photo path  /////////////////////////////

    private String getImagePath(Uri shareUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, shareUri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor == null) {
            return null;
        }
        String picPath = null;
        try {
            int columnIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIdx >= 0 && cursor.moveToFirst()) {
                picPath = cursor.getString(columnIdx);
            }
        } finally {
            cursor.close();
        }
        return picPath;
    }

    /**
     * matches() needs the whole pinyin head string to be letters, so a head of "zs" is returned as
     * is, while "z1" or an empty name gives "#".
     */
    String getFirstLetter(String name) {
        String firstLetter = "#";
        if (TextUtils.isEmpty(name))
            return firstLetter;
        String alpha = PinYinUtils.getPinYinHeadChar(name);
        if (alpha.matches("[a-zA-Z]+$"))
            return alpha;
        return firstLetter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning early skips the super call whenever there is no result data.
        if (data == null) {
            return;
        }
        // A picked contact is always a single chat (type 0), and the current user's own name
        // serves as the nickname.
        if (requestCode == 200) { // select a contact
            Contact contact = (Contact) data.getSerializableExtra("extra_selected_cont");
            if (contact != null) {
                String contactId = contact.getId();
                String contactName = contact.getPsnname();
                showShareConfirm(contactId, contactName, 0,
                        AppConstants.getUserInfo().getPsnname());
            }
        } else if (requestCode == 201) { // select a group
            // A missing "type" defaults to 0; an empty id or name only shows a toast, with no
            // confirmation.
            String groupId = data.getStringExtra("id");
            String groupName = data.getStringExtra("name");
            int groupType = data.getIntExtra("type", 0);
            String nickName = data.getStringExtra("nickName");
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupName)) {
                ToastUtil.showToast(this, "无群信息，请重新选择", Toast.LENGTH_SHORT);
            } else {
                showShareConfirm(groupId, groupName, groupType, nickName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For a single chat, when the current user is a rider and the target is whitelisted, the
     * manager mode is fetched first and ManagerModeCallback takes over with the same arguments.
     * Otherwise a non-cancelable dialog shows the name in bold black, and both listeners receive
     * the dialog so they can dismiss it.
     */
    void showShareConfirm(final String chatId, String displayName, int chatType, String nickName) {
        if (chatType == 0
                && WhiteListManager.isRider() && WhiteListManager.getInstance().isWhiteList(chatId)) {
            WhiteListManager.getInstance().getManagerMode(chatId, new ManagerModeCallback(this, displayName, chatId, chatType, nickName));
        } else {
            final MeetingMessageDialog dialog = new MeetingMessageDialog(this, "确认分享给",
                    displayName, true);
            dialog.setCancelable(false);
            dialog.setOkText("确定");
            dialog.setCancelText("取消");
            if (dialog.getContentTextView() != null) {
                dialog.getContentTextView().getPaint().setFakeBoldText(true);
                dialog.getContentTextView().setTextColor(Color.BLACK);
            }
            dialog.setClickOkListener(new ShareConfirmClickListener(this, chatId, chatType, displayName, nickName, dialog));
            dialog.setClickCancelListener(new DismissClickListener(this, dialog));
            dialog.show();
        }

    }

    /**
     * synchronized on the activity, so overlapping searches run one at a time. It returns null,
     * not an empty list, when nothing has loaded yet.
     */
    final synchronized List<RoomListItem> searchContacts(String keyword) {
        if (chatItems.isEmpty())
            return null;
        int size = chatItems.size();
        List<RoomListItem> searchContacts = new ArrayList<>();
        String infoStr;
        for (int i = 0; i < size; i++) {
            try {
                RoomListItem item = chatItems.get(i);
                // Case-sensitive substring match on one concatenated string, so the keyword "zh"
                // matches a pinyinName of "zhangsan", and a keyword that spans two fields can
                // match as well.
                infoStr = item.pinyinName + item.roomInfo.getChatId() + item.roomInfo.getDisplayName() +
                        item.firstPinyin;
                if (infoStr.contains(keyword)) {
                    // Matches are new items that share the original roomInfo, so the loaded list
                    // itself is never changed.
                    RoomListItem result = new RoomListItem();
                    result.roomInfo = item.roomInfo;
                    result.firstPinyin = item.firstPinyin;
                    result.pinyinName = item.pinyinName;
                    searchContacts.add(result);
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                return searchContacts;
            }
        }
        return searchContacts;
    }

    /**
     * A system SEND is handled only when it carries EXTRA_STREAM; every other intent is read by
     * the contentType keys that the static starters write.
     */
    private void readShareExtras() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if ("android.intent.action.SEND".equals(intentAction)) {
                Bundle extras = intent.getExtras();
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    contentType = 2;
                    Uri shareUri = extras.getParcelable(Intent.EXTRA_STREAM);
                    shareImagePath = getImagePath(shareUri);
                }
            } else {
                contentType = intent.getIntExtra("contentType", -1);
                if (contentType == 6) {
                    shareLink = intent.getStringExtra("link");
                    shareTitle = intent.getStringExtra("title");
                    shareImageUrl = intent.getStringExtra("imageUrl");
                } else if (contentType == 101) {
                    channel = new ChannelBean();
                    channel.setId(intent.getStringExtra("channelId"));
                    channel.setName(intent.getStringExtra("channelName"));
                    channel.setAvtUrl(intent.getStringExtra("imageUrl"));
                } else if (contentType == 201) {
                    article = new ArticleBean();
                    article.setId(intent.getStringExtra("articleId"));
                    article.setTitle(intent.getStringExtra("title"));
                    article.setImageHash(intent.getStringExtra("imageHash"));
                    article.setDescribe(intent.getStringExtra("des"));
                    article.setUrl(intent.getStringExtra("url"));
                    article.setChecked(intent.getIntExtra("check", 0));
                    article.setTimeStamp(intent.getLongExtra("timeStamp", 0));
                } else if (contentType == 2) {
                    shareImagePath = intent.getStringExtra("image");
                }
            }
        }
    }

    /**
     * Group rooms load on their own thread so onCreate can continue building the list.
     */
    private void loadGroupRooms() {
        final Thread thread = new GroupRoomsLoader(this);
        thread.start();
    }

    /**
     * initListView calls this before setAdapter; older platform versions of ListView reject header
     * views added after an adapter is set.
     */
    private void initHeader() {
        setHead("");
        findViewById(R.id.iv_headback).setOnClickListener(new BackClickListener(this));
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                .layout_choose_chat_list_header, null);
        // The search box comes from the activity layout, not from the inflated header.
        searchEditText = (ClearEditText) findViewById(R.id.search_et);
        newChatLayout = (RelativeLayout) headerView.findViewById(R.id.new_chat_layout);
        newGroupLayout = (RelativeLayout) headerView.findViewById(R.id.new_group_layout);
        // action must already be non-null; onCreate assigns it before initListView runs.
        if (action.equals("select_a_group")) {
            newChatLayout.setVisibility(View.GONE);
            newGroupLayout.setVisibility(View.GONE);
        }
        listView.addHeaderView(headerView);
        newChatLayout.setOnClickListener(new ContactPickClickListener(this));
        newGroupLayout.setOnClickListener(new GroupPickClickListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    }

    private void loadContacts() {
        final Thread thread = new ShowRoomsLoader(this);
        thread.start();
    }

    /**
     * The list starts hidden and its adapter shares chatItems with the loaders.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.at_listview);
        listView.setVisibility(View.GONE);
        adapter = new RoomListAdapter(this, chatItems);
        initHeader();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ShareItemClickListener(this));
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
    public String getPageName() {
        return "分享页面";
    }

    @Override
    public void onBackPressed() { // 点击返回键后取消输入法
        InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
        super.onBackPressed();
    }

    /**
     * Order matters here: readShareExtras runs first, chatItems exists before a loader thread
     * starts or the adapter is built, and action is resolved before initListView, which reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomManager.init(this);
        setContentView(R.layout.activity_choose_chat_list);
        readShareExtras();
        searchResults = new ArrayList<>();
        showWaitDialog(true);
        chatItems = new ArrayList<>();
        Intent intent = getIntent();
        // Without an "Action" extra, which every static starter leaves out, the screen lists
        // contacts.
        action = intent.getStringExtra("Action");
        if (TextUtils.isEmpty(action)) {
            action = "select_a_cont";
        }
        if (action.equals("select_a_cont")) {
            loadContacts();
        } else if (action.equals("select_a_group")) {
            loadGroupRooms();
        }
        initListView();
        // Registration pairs with the unregister in onDestroy; after that, no events reach this
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // shutdownNow interrupts a running search and drops any queued ones.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * EventBus calls the onEventMainThread method on the main thread. Only the event whose id
     * equals pendingMsgId acts: it opens ChatActivityNew for the chat stored by sendShare and
     * closes this screen.
     */
    public void onEventMainThread(MessageStatusEvent result) {
        if (result != null) {
            String resultId = result.getMsgId();
            if (resultId != null && resultId.equals(pendingMsgId)) {
                Intent intent = new Intent(context, ChatActivityNew.class);
                intent.putExtra("push", "push");
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatCNName", chatName);
                intent.putExtra("chatType", chatType);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * A running search is stopped before the new one is queued on the single-thread executor.
     */
    public void searchWithKeyword(String query) {
        if (searchTask != null) {
            if (searchTask.isRunning()) {
                searchTask.stop();
            }
            searchTask = null;
        }
        searchTask = new SearchRunnable(this, query);
        executor.execute(searchTask);
    }

    /**
     * The target is stored for every type. For links, channels and articles, a non-null result
     * from the sender counts as success, and the screen finishes either way.
     */
    void sendShare(String chatId, int type, String displayName, String nickName) {
        if (contentType == 6) {
            this.chatId = chatId;
            chatType = type;
            chatName = displayName;
            if (MessageSender.sendMsgShare(chatId, type, displayName, nickName,
                    shareLink, shareTitle, shareImageUrl) != null) {
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
            finish();
        } else if (contentType == 2) {
            this.chatId = chatId;
            chatType = type;
            chatName = displayName;

            // Images return a message id. If it is empty, the send failed and the screen stays
            // open. Otherwise it waits for a MessageStatusEvent carrying that id.
            pendingMsgId = MessageSender.sendMsgImage(context, chatId, type,
                    displayName, nickName, shareImagePath);
            if (TextUtils.isEmpty(pendingMsgId)) {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            } else {
                // The wait dialog stays up until the matching status event closes the screen.
                showWaitDialog(true);
            }
        } else if (contentType == 101) {
            this.chatId = chatId;
            chatType = type;
            chatName = displayName;
            // The channel and the article are wrapped in a ChatMessage only so that getContent
            // produces the payload to send.
            ChatMessage message = new ChatMessage();
            message.setChannel(channel);
            if (MessageSender.sendMsgChannel(chatId, type, displayName, nickName,
                    message.getContent()) != null) {
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
            finish();
        } else if (contentType == 201) {
            this.chatId = chatId;
            chatType = type;
            chatName = displayName;
            ChatMessage message = new ChatMessage();
            message.setArticle(article);
            if (MessageSender.sendMsgArticle(chatId, type, displayName, nickName,
                    message.getContent()) != null) {
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    /**
     * Same letter-only rule as getFirstLetter but with the full pinyin, so a name with non-letter
     * pinyin or an empty name gives "#".
     */
    public String getPinYin(String name) {
        String fallback = "#";
        if (TextUtils.isEmpty(name))
            return fallback;
        String pinyin = PinYinUtils.getPinYin(name);
        if (pinyin.matches("[a-zA-Z]+$"))
            return pinyin;
        return fallback;
    }
}
