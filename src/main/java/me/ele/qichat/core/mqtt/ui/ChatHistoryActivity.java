/*
 * Shows the stored history of one chat, identified by the chatId and chatType in the launching
 * intent. Older pages load through ChatPresenter on pull-to-refresh, and the MessageLoadListener
 * callbacks update the shared message list, the empty view or the error view. Long-pressing a
 * message opens a menu to copy text, forward it through ChooseChatActivity, or enter multi-select
 * edit mode; the forward target returns through onActivityResult. Headset and proximity listeners
 * live from onResume to onPause, while the EventBus and download listeners span onCreate to
 * onDestroy, and any playing audio is stopped on pause.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import me.ele.download.DownloadListener2;
import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.view.ContextMenuRecyclerView;
import me.ele.qichat.app.view.KeepBottomLayoutManager;
import me.ele.qichat.app.view.RecyclerContextMenuInfo;
import me.ele.qichat.core.mqtt.event.ChannelChangeMessage;
import me.ele.qichat.core.mqtt.callback.MessageLoadListener;
import me.ele.qichat.core.mqtt.presenter.ChatPresenter;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.richtext.AudioPlayer;
import me.ele.qichat.core.mqtt.richtext.OnPlayCompletionListener;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.downloadfile.DownloadHelper;
import me.ele.qichat.ui.chat.ChooseChatActivity;
import com.support.util.ToastUtils;

/*
 * 会话历史页面
 * 下拉刷新
 */
public class ChatHistoryActivity extends BaseActivity implements MessageLoadListener {

    /**
     * Built from chatId and chatType in initPresenter; it does the loading, the access checks and
     * the reposting.
     */
    private ChatPresenter presenter;
    String chatId;
    int chatType;
    private Contact contact;
    /**
     * List taken from the presenter and handed to the adapter; notifyMessageLoaded reads the newly
     * loaded entries from its front.
     */
    List<ChatMessage> messages;
    /**
     * Messages picked for forwarding or marked in edit mode; forwardMessages clears it after each
     * attempt.
     */
    List<ChatMessage> selectedMessages;
    /**
     * Reused across callbacks: notifyHeadUrlLoaded empties and refills it rather than replacing
     * the reference.
     */
    private Map<String, String> headUrls;
    SwipeRefreshLayout refreshLayout;
    private ContextMenuRecyclerView recyclerView;
    KeepBottomLayoutManager layoutManager;
    boolean proximityNear = false;
    ChatMessageAdapter adapter;
    private View editModeView;
    private View emptyView;
    private TextView exceptionTextView;
    View exceptionView;
    /**
     * Seeded from AudioManager each time registerReceivers runs in onResume.
     */
    boolean wiredHeadsetOn = false;
    /**
     * While true, onCreateContextMenu adds no items, and exitEditMode only acts when it is set.
     */
    private boolean editMode = false;
    private BroadcastReceiver headsetReceiver;
    private SensorEventListener proximityListener;
    AudioPlayer audioPlayer;

    /**
     * 初始化加载参数的intent对象
     */
    public static Intent createIntent(Context context, String chatId, int chatType) {
        // These extra keys must match the ones read in readIntentExtras, which falls back to
        // chatType 0 when the extra is absent.
        Intent intent = new Intent(context, ChatHistoryActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", chatType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        // Order matters: the presenter needs chatId and chatType, the adapter built in initViews
        // needs the presenter's list, the audio player and the contact, and bindListeners attaches
        // to views found in initViews.
        readIntentExtras();
        initPresenter();
        initViews();
        bindListeners();
        // Head URLs are fetched only for chatType 1; the result arrives in notifyHeadUrlLoaded.
        if (chatType == 1) {
            loadHeadUrls();
        }
        // A Handler created here uses the main thread's looper, so HistoryRefreshTask runs there
        // 200 ms later instead of inside onCreate.
        new Handler().postDelayed(new HistoryRefreshTask(this), 200);
        // Paired with the unregister calls in onDestroy; the download listener is keyed by chatId
        // and chatType, so both must be unchanged when it is removed.
        EventBus.getDefault().register(this);
        DownloadHelper.registerFileLoadListener(chatId, chatType, fileLoadListener);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            chatId = intent.getStringExtra("chatId");
            chatType = intent.getIntExtra("chatType", 0);
        }
    }

    private void initPresenter() {
        presenter = new ChatPresenter(chatId, chatType, this);
        messages = presenter.getMessages();
        selectedMessages = new ArrayList<>();
        audioPlayer = new AudioPlayer(this, playerListener);
        // For chatType 0 the chatId is looked up as a user id; for any other type contact stays
        // null and the adapter receives null.
        if (chatType == 0) {
            contact = ContactRepository.getInstance().getContactByUserid(chatId);
        }
    }

    private void initViews() {
        setHead("历史记录");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (ContextMenuRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new KeepBottomLayoutManager(this);
        adapter = new ChatMessageAdapter(this, messages, audioPlayer, contact, recyclerView, layoutManager);
        adapter.setWifi(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With a null animator, inserts and full refreshes redraw without item animations.
        recyclerView.setItemAnimator(null);
        editModeView = findViewById(R.id.layout_edit_mode);
        emptyView = findViewById(R.id.empty_view);
        exceptionView = findViewById(R.id.exception_view);
        exceptionTextView = (TextView) findViewById(R.id.tv_exception);
    }

    private void bindListeners() {
        findViewById(R.id.btn_repost).setOnClickListener(clickListener);
        exceptionView.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(new HistoryRefreshListener(this));
        recyclerView.setOnCreateContextMenuListener(this);
        recyclerView.addOnScrollListener(new HistoryScrollListener(this));
        adapter.setOnContentClickListener(contentClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceivers();
        if (adapter != null && recyclerView != null) {
            adapter.updateVisibleView(layoutManager, true);
        }
    }

    private void registerReceivers() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        wiredHeadsetOn = audioManager.isWiredHeadsetOn();
        // A new receiver and sensor listener are created on every resume and kept in fields, so
        // onPause unregisters exactly these instances.
        this.headsetReceiver = new ScrollStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetReceiver, intentFilter);
        proximityListener = new ProximitySensorListener(this);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(proximityListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The id is read before stopPlaying so the stopped message's row can be redrawn
        // afterwards.
        if (audioPlayer != null && audioPlayer.getCurPlaying() != null) {
            String msgId = audioPlayer.getCurPlaying().getId();
            audioPlayer.stopPlaying(this);
            if (adapter != null) {
                adapter.updateView(msgId, layoutManager);
            }
        }
        unregisterReceivers();
    }

    final void exitEditMode() {
        // Does nothing outside edit mode; otherwise it tells the adapter to leave edit mode with
        // no selection and hides the edit bar.
        if (editMode) {
            editMode = false;
            adapter.notifyEditMode(null, false);
            editModeView.setVisibility(View.GONE);
        }
    }

    private void unregisterReceivers() {
        // Must stay paired with registerReceivers in onResume, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(headsetReceiver);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Leaving the page restores normal audio mode with the speakerphone off.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(proximityListener);
    }

    /**
     * 获取当前会话的历史记录
     */
    final void loadMessages() {
        // The presenter was given this activity as its listener, so results come back through the
        // MessageLoadListener methods below.
        presenter.loadMessages();
    }

    private void loadHeadUrls() {
        presenter.loadHeadUrls();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 releases the layout manager's bottom lock before the result check, so the lock
        // is released even when the user cancels.
        if (requestCode == 2) {
            layoutManager.setBottomLock(false);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        Bundle bundle;
        switch (requestCode) {
            // Request 1 is the one started by chooseForwardTarget; the target chat's id travels
            // under the key chatName.
            case 1:
                // 选择转发会话列表, 对目标聊天窗口进行消息转发
                if (data != null) {
                    bundle = data.getExtras();
                    if (bundle != null) {
                        String chatId = bundle.getString("chatName");
                        String chatCNName = bundle.getString("chatCNName");
                        int chatType = bundle.getInt("chatType");
                        forwardMessages(chatId, chatType, chatCNName);
                    }
                }
                break;
            // Request 2 returns a message id: the matching loaded message is added to the
            // selection and the forward picker opens; an id not in the list does nothing.
            case 2:
                if (data != null) {
                    String messageId = data.getStringExtra("messageId");
                    if (!TextUtils.isEmpty(messageId)) {
                        ChatMessage selectedMessage = null;
                        if (messages != null) {
                            for (ChatMessage message : messages) {
                                if (messageId.equals(message.getId())) {
                                    selectedMessage = message;
                                    break;
                                }
                            }
                        }
                        if (selectedMessage != null) {
                            selectedMessages.add(selectedMessage);
                            chooseForwardTarget();
                        }
                    }
                }
                break;
            // Request 3 updates one user's avatar only when both the id and the icon URL are
            // non-empty.
            case 3:
                if (data != null) {
                    String userId = data.getStringExtra("user_id");
                    String iconUrl = data.getStringExtra("user_icon");
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(iconUrl)) {
                        adapter.updateUserIcon(userId, iconUrl);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // With no menu info, selectedMessage stays null and contentType stays -1, so copy falls
        // through to the toast.
        ChatMessage selectedMessage = null;
        int contentType = -1;
        RecyclerContextMenuInfo info = (RecyclerContextMenuInfo) item.getMenuInfo();
        if (info != null) {
            selectedMessage = (ChatMessage) adapter.getItem(info.position);
            contentType = selectedMessage.getContentType();
        }
        // Item ids 0, 1 and 2 are the ones assigned in onCreateContextMenu: copy, forward and
        // more.
        switch (item.getItemId()) {
            case 0:
                // 仅文本类型支持复制
                if (contentType == 0) {
                    String text = selectedMessage.getTextContent();
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                    ClipDescription clipDescription = new ClipDescription(null, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN});
                    ClipData.Item textItem = new ClipData.Item(text);
                    ClipData textData = new ClipData(clipDescription, textItem);
                    clipboardManager.setPrimaryClip(textData);
                    Vibrator vibrator = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
                    // A 100 ms vibration confirms the copy.
                    vibrator.vibrate(100);
                } else {
                    ToastUtils.show(activity, "只有文本消息可以复制");
                }
                break;
            case 1:
                // Forward and more both replace any earlier selection with this single message.
                selectedMessages.clear();
                selectedMessages.add(selectedMessage);
                chooseForwardTarget();
                break;
            case 2:
                selectedMessages.clear();
                selectedMessages.add(selectedMessage);
                // Edit mode starts with the long-pressed message already selected.
                adapter.notifyEditMode(selectedMessages, true);
                editMode = true;
                editModeView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        RecyclerContextMenuInfo info = (RecyclerContextMenuInfo) menuInfo;
        ChatMessage message = (ChatMessage) adapter.getItem(info.position);
        // No menu appears in edit mode. Text (type 0) gets copy, forward and more, the six listed
        // types get forward and more, and any other type gets no items.
        if (!editMode) {
            int contentType = message.getContentType();
            if (contentType == 0) {
                menu.add(0, 0, 0, "复制");
                menu.add(0, 1, 0, "转发");
                menu.add(0, 2, 0, "更多");
            } else if (contentType == 2 || contentType == 6
                    || contentType == 7 || contentType == 8
                    || contentType == 4 || contentType == 201) {
                menu.add(0, 1, 0, "转发");
                menu.add(0, 2, 0, "更多");
            }
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    final boolean checkForwardable() {
        // Rejects an empty selection and any selection containing a voice (type 1) or location
        // (type 5) message, showing a toast for the first problem found.
        if (selectedMessages == null || selectedMessages.size() <= 0) {
            ToastUtils.show(this, "至少选择一项");
            return false;
        }
        int size = selectedMessages.size();
        for (int i = 0; i < size; i++) {
            ChatMessage message = selectedMessages.get(i);
            int type = message.getContentType();
            if (type == 1) {
                ToastUtils.show(this, "语音消息不能转发");
                return false;
            } else if (type == 5) {
                ToastUtils.show(this, "位置消息不能转发");
                return false;
            }
        }
        return true;
    }

    final void chooseForwardTarget() {
        Intent intent = new Intent(this, ChooseChatActivity.class);
        // Request code 1 sends the picked target back to onActivityResult, which calls
        // forwardMessages; the current chatId goes under the key chatName.
        intent.putExtra("Action", "select_a_cont");
        intent.putExtra("chatName", chatId);
        startActivityForResult(intent, 1);
    }

    /*
     * 转发消息请求
     */
    private void forwardMessages(final String chatId, final int chatType, final String chatName) {
        // A non-empty string from checkAccess is an error text and blocks the whole forward;
        // otherwise each selected message is reposted in order, followed by a single toast.
        String authErrorTip = presenter.checkAccess(chatId, chatType);
        if (!TextUtils.isEmpty(authErrorTip)) {
            Toast.makeText(this, authErrorTip, Toast.LENGTH_SHORT).show();
        } else if (selectedMessages != null && !selectedMessages.isEmpty()) {
            for (ChatMessage message : selectedMessages) {
                presenter.repostMessage(chatId, chatType, chatName, message);
            }
            toast("消息已转发");
        }
        // The selection is cleared in every case, including a refused forward, so another forward
        // needs a new selection.
        if (selectedMessages != null) {
            selectedMessages.clear();
        }
    }

    @Override
    public void notifyMessageLoaded(int loadCount) {
        // Any load result ends the refresh spinner and hides the error view.
        refreshLayout.setRefreshing(false);
        exceptionView.setVisibility(View.GONE);
        // The first loadCount entries are the new ones at the front. A message gets a time label
        // when it is more than 300000 ms (5 minutes) after the last labelled one, starting from 0.
        // Example: timestamps 1000000, 1100000 and 1400001 label the first (1000000 > 300000),
        // skip the second (100000 gap) and label the third (400001 gap), leaving lastShowTime at
        // 1400001.
        if (loadCount > 0) {
            // 根据取得的消息记录, 将首次出现的消息间隔大于5分钟的, 消息显示时间
            long lastShowTime = 0;
            for (int i = 0; i < loadCount; i++) {
                ChatMessage current = messages.get(i);
                long applyTime = current.getTimeStamp();
                if (applyTime - lastShowTime > 300000L) {
                    lastShowTime = applyTime;
                    current.setShowTime(true);
                }
            }
            this.adapter.setLastShowTime(lastShowTime);                     // 保存最后一个显示的时间戳
            // Inserting the range at 0 matches where the new entries sit in the list, and
            // scrolling to loadCount-1 brings the newest loaded message into view.
            this.adapter.notifyItemRangeInserted(0, loadCount);
            layoutManager.scrollToPosition(loadCount - 1);
        } else if (loadCount == 0) {
            if (messages != null && !messages.isEmpty()) {
                Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void notifyHeadUrlLoaded(Map<String, String> urlMap) {
        if (headUrls != null) {
            headUrls.clear();
        } else {
            headUrls = new HashMap<>();
        }
        headUrls.putAll(urlMap);
        if (adapter != null) {
            adapter.setHeadUrls(headUrls);
            // A full refresh is used because any row's avatar may change with the new map.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyNetworkError() {
        refreshLayout.setRefreshing(false);
        // When content is already on screen, errors only raise a toast; with nothing loaded, the
        // exception view becomes visible, and tapping it reaches clickListener.
        if (messages != null && !messages.isEmpty()) {
            Toast.makeText(this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            exceptionView.setVisibility(View.VISIBLE);
            exceptionTextView.setText(getString(R.string.hit_no_network));
        }
    }

    @Override
    public void notifyDataError() {
        refreshLayout.setRefreshing(false);
        if (messages != null && !messages.isEmpty()) {
            Toast.makeText(this, "加载失败，请下拉重试", Toast.LENGTH_SHORT).show();
        } else {
            exceptionView.setVisibility(View.VISIBLE);
            exceptionTextView.setText(getString(R.string.hit_load_data_failure));
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so these listeners already exist
     * when initPresenter and bindListeners use them, even though they are declared lower in the
     * class.
     */
    private View.OnClickListener clickListener = new ChatHistoryClickListener(this);
    private OnPlayCompletionListener playerListener = new PlayCompletionListener(this);
    private DownloadListener2 fileLoadListener = new DownloadCallback(this);
    private ChatItemClickListener contentClickListener = new ChatItemClickHandler2(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DownloadHelper.unregisterFileLoadListener(chatId, chatType, fileLoadListener);
        if (adapter != null) {
            adapter.unregisterDownloadStatusListener();
        }
    }

    @Override
    public String getPageName() {
        return "历史消息页";
    }

    public void onEventMainThread(ChannelChangeMessage message) {
        // The de.greenrobot EventBus calls this on the main thread for each posted
        // ChannelChangeMessage; only chatType 0 events with a non-empty id and URL update an
        // avatar.
        if (message.getChatType() == 0) {
            String userId = message.getChatId();
            String url = message.getUrl();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(url)) {
                adapter.updateUserIcon(userId, url);
            }
        }
    }
}
