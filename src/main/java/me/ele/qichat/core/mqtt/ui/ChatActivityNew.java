/*
 * Runs one chat conversation screen. It reads the chat id, name and chatType from its intent,
 * builds the list and input panels, and asks MessageProcessor for pages of history. The replies,
 * and live changes such as new, sent, recalled or cleared messages, membership, role, ban and name
 * updates, come back as EventBus events on the main thread, each filtered by chatId. Outgoing
 * messages are built as ChatMessage objects, then either queued on MessageProcessor or handed to
 * an upload callback, and appended to messages, the list the adapter also reads. selectedMessages
 * holds the choice for forward and delete, and atList holds the mention offsets in the input box.
 */
package me.ele.qichat.core.mqtt.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.Logger;
import com.support.util.ToastUtils;

import de.greenrobot.event.EventBus;

import me.ele.download.DownloadListener2;
import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.AtListBean;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.MyLatLonPoint;
import me.ele.qichat.app.view.ChatRootLayout;
import me.ele.qichat.app.view.ContextMenuRecyclerView;
import me.ele.qichat.app.view.KeepBottomLayoutManager;
import me.ele.qichat.app.view.RecyclerContextMenuInfo;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.event.ChannelChangeMessage;
import me.ele.qichat.core.mqtt.event.ChannelRef;
import me.ele.qichat.core.mqtt.event.LoadMessagesEvent;
import me.ele.qichat.core.mqtt.event.ClearMessagesEvent;
import me.ele.qichat.core.mqtt.event.ClearNewMsgCountEvent;
import me.ele.qichat.core.mqtt.event.DeleteMessageEvent;
import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.event.NewMessageEvent;
import me.ele.qichat.core.mqtt.event.RevokeMessageEvent;
import me.ele.qichat.core.mqtt.event.SendMessageEvent;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.mqtt.event.system.GroupForbiddenEvent;
import me.ele.qichat.core.mqtt.event.system.GroupDismissedEvent;
import me.ele.qichat.core.mqtt.event.group.GroupResult;
import me.ele.qichat.core.mqtt.event.system.MemberRoleChangedEvent;
import me.ele.qichat.core.mqtt.event.system.MembersRemovedEvent;
import me.ele.qichat.core.mqtt.event.system.MembersAddedEvent;
import me.ele.qichat.core.mqtt.event.system.RoomNameChangedEvent;
import me.ele.qichat.core.mqtt.event.system.MemberNameChangedEvent;
import me.ele.qichat.core.mqtt.dispatch.GroupTaskProcessor;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.dispatch.MessageSender;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.group.ImageUploader;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.richtext.AudioPlayer;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.WhiteListManager;
import me.ele.qichat.core.util.CommonUtil;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.core.util.StringUtils;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.core.widgets.RecordButton;
import me.ele.qichat.core.widgets.expression.ExpressionViewNew;
import me.ele.qichat.downloadfile.DownloadHelper;
import me.ele.qichat.downloadfile.DownloadService;
import me.ele.qichat.photonew.PictureSelectActivity;
import me.ele.qichat.push.PushManager2;
import me.ele.qichat.ui.channel.ChannelInfoActivity;
import me.ele.qichat.ui.chat.ChatGroupMemberInfoAct;
import me.ele.qichat.ui.chat.ChooseChatActivity;
import me.ele.qichat.ui.chat.SingleChatGroupActivity;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;
import me.ele.qichat.utils.CameraVideoUtils;
import me.ele.qichat.utils.QrCodeUtils;
import me.ele.qichat.utils.SoftInputUtils;
import me.ele.qichat.utils.VideoRecordDialog;

/**
 * Relies on BaseActivity for the activity and context fields and for the tos, toast,
 * showWaitDialog and closeWaitDialog helpers used throughout.
 */
public class ChatActivityNew extends BaseActivity {
    /**
     * Static, so the path the camera is asked to write to survives until the result returns with
     * request code 3, even if this instance is recreated in the same process. onCameraResult
     * treats null as a failed capture.
     */
    static String cameraImagePath;
    /**
     * True while messages are shown for multi-selection. Context item 3 sets it and exitEditMode
     * clears it. While it is true, onCreateContextMenu adds no items.
     */
    private boolean editMode = false;
    /**
     * Messages chosen for forwarding or deletion. Context items fill it with one message.
     * forwardMessages and deleteSelected clear it when done, and a forward whose picker was
     * cancelled clears it too.
     */
    List<ChatMessage> selectedMessages;
    int chatType;
    /**
     * Conversation id, with everything from "@" onward removed by readIntentExtras. Most event
     * handlers compare incoming events against it and ignore other chats.
     */
    String chatId;
    String chatName;
    /**
     * Sender name put on outgoing messages in this chat. For chatType 1 it is the group nickname
     * from RoomManager, later replaced by GroupResult and MemberNameChangedEvent. Otherwise it is
     * the account name or "".
     */
    private String myNickName;
    private String source;
    /**
     * Backing list shared with ChatMessageAdapter, oldest first. History pages are inserted at
     * index 0 and new messages are appended, so each change must be followed by the matching
     * adapter notify call.
     */
    List<ChatMessage> messages;
    /**
     * Mentions inserted into the input box, each with start and end offsets into the text.
     * sendTextWithAt checks them against the sent text, and deleteAtOnBackspace keeps the offsets
     * in step with deletions.
     */
    ArrayList<AtListBean> atList;
    /**
     * Player shared with the adapter. It is stopped when the message it is playing is deleted or
     * recalled, and when the screen pauses.
     */
    AudioPlayer voicePlayer;
    private BroadcastReceiver headsetReceiver;
    private SensorEventListener proximityListener;
    private Contact contact;
    /**
     * Avatar url per member id. It is filled from GroupResult and passed to the adapter, and
     * entries of removed members are dropped.
     */
    private Map<String, String> headUrls;
    /**
     * Shown after the name in the title when it is above 0. onCreate and onNewIntent reset it to
     * 0, so a count from an earlier chat is never shown.
     */
    private int memberCount;
    private boolean isBigGroup;
    private boolean isNoticeGroup;
    /**
     * This user's role string in the group. Roles "10" and "20" are exempt from the ban banner and
     * from the ban refusal in canSendTo. Membership events set it to "30".
     */
    private String role;
    /**
     * Number of messages loaded when state was saved. With restartFlag set, it sizes the single
     * reload query.
     */
    private int savedCount;
    ContextMenu contextMenu;
    VideoRecordDialog moreDialog;
    private ChatRootLayout rootLayout;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    ContextMenuRecyclerView recyclerView;
    ChatMessageAdapter adapter;
    KeepBottomLayoutManager layoutManager;
    private View editingLayout;
    private ImageView sendButton;
    EditText messageEdit;
    RecordButton recordButton;
    View moreButton;
    View sendTextButton;
    View bottomLayout;
    GridView moreGrid;
    ExpressionViewNew expressionView;
    private View editModeLayout;
    private View sendOtherView;
    private View banView;
    /**
     * Becomes false once this user is listed as removed from the group or the group is dissolved.
     * A later MembersAddedEvent listing this user sets it back to true. Only checked for chatType
     * 1.
     */
    private boolean canSend = true;
    /**
     * 0 while a member, 1 after a MembersRemovedEvent lists this user, 2 after a GroupDismissedEvent for this
     * chat. Only 2 selects the "group dissolved" toast. Any other value with canSend false shows
     * the "removed" toast.
     */
    private int dissolvedState = 0;
    /**
     * Guards the once-per-chat member-list request in loadMessages. onNewIntent resets it for the
     * next chat.
     */
    private boolean historyLoaded = false;
    /**
     * When true, canSendTo refuses to send in the open chatType 0 chat to a whitelisted contact
     * while the current user is a rider, and shows a dialog instead.
     */
    boolean isRestrictedStaff = false;
    boolean proximityNear = false;
    /**
     * Seeded from AudioManager when the receivers are registered. SpeakerStateReceiver gets the
     * later headset plug broadcasts.
     */
    boolean headsetPlugged = false;
    /**
     * Set from saved state in onCreate and consumed by the next loadMessages, so only the first
     * load after a restore uses savedCount.
     */
    private boolean restartFlag = false;
    /**
     * Link opened by context menu item 5 when it is not empty.
     */
    String linkUrl = "";
    /**
     * Registered with DownloadHelper under the current chatId and chatType. onNewIntent moves it
     * to the new chat, and onDestroy removes it.
     */
    private DownloadListener2 fileLoadListener = new FileDownloadListener(this);
    /**
     * Receives the result of the QR code scan that onCreateContextMenu starts for image-like
     * messages.
     */
    Handler scanHandler = new ChatMessageHandler(this);
    /**
     * Single click handler shared by the header, the input bar and the edit mode buttons bound in
     * bindListeners.
     */
    private View.OnClickListener clickListener = new ChatActivityClickListener(this);
    private ChatMoreActionListener moreActionListener = new AttachMenuListener(this);

    /**
     * Builds the same intent as startActivity but does not start it. The name travels under the
     * "chatCNName" key, which readIntentExtras reads back.
     */
    public static Intent createIntent(Context context, String chatId, String chatName, int chatType) {
        Intent intent = new Intent(context, ChatActivityNew.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatCNName", chatName);
        intent.putExtra("chatType", chatType);
        return intent;
    }

    /**
     * Loads the chat identity and per-type state from the intent. For example, chatId "abc@host"
     * becomes "abc". chatType defaults to 0, and type 0 looks the contact up by id. For chatType 1
     * it reads nickname, member count, group type and role from RoomManager. Group type "1" marks
     * a big group and "2" a notice group, and each gets its own icon in the title.
     */
    private void readIntentExtras() {
        if (this.getIntent() != null) {
            this.chatId = this.getIntent().getStringExtra("chatId");
            if (this.chatId.contains("@")) {
                this.chatId = this.chatId.substring(0, this.chatId.indexOf("@"));
            }

            this.chatName = this.getIntent().getStringExtra("chatCNName");
            this.chatType = this.getIntent().getIntExtra("chatType", 0);
            if (this.chatType == 0) {
                this.contact = ContactRepository.getInstance().getContactByUserid(this.chatId);
            }

            if (this.chatType == 1) {
                this.myNickName = RoomManager.getNickNameOfRoom(this.chatId);
                this.memberCount = RoomManager.getMemberCountOfRoom(this.chatId);
                this.isBigGroup = "1".equals(RoomManager.getGroupType(this.chatId));
                this.isNoticeGroup = "2".equals(RoomManager.getGroupType(this.chatId));
                this.role = RoomManager.getRoleOfGroup(this.chatId);
            } else {
                this.isBigGroup = false;
                this.isNoticeGroup = false;
                if (AppConstants.getUserInfo() != null) {
                    this.myNickName = AppConstants.getUserInfo().getPsnname();
                } else {
                    this.myNickName = "";
                }
            }

            Logger.v("msg", "chatId=" + this.chatId + ", chatName=" + this.chatName + ", chatType=" + this.chatType + ", role=" + this.role);
        }

        // If parsing leaves the id empty there is nothing to load, so the screen closes with a
        // toast.
        if (TextUtils.isEmpty(this.chatId)) {
            this.tos("读取聊天失败");
            this.finish();
        }

    }

    /**
     * Resets per-chat state and the list: fresh message, selection, mention and avatar
     * collections, plus a new player, layout manager and adapter. onNewIntent calls it again, so
     * the old adapter's download status listener is unregistered before the adapter is replaced.
     */
    private void initAdapters() {
        if (this.chatType == 3) {
            // chatType 3 conversations get no input row and
            // no send-other button.
            this.editingLayout.setVisibility(View.GONE);
            this.sendOtherView.setVisibility(View.GONE);
        } else {
            this.editingLayout.setVisibility(View.VISIBLE);
            this.sendOtherView.setVisibility(View.VISIBLE);
        }

        this.selectedMessages = new ArrayList<>();
        this.atList = new ArrayList<>();
        this.messages = new ArrayList<>();
        this.headUrls = new HashMap<>();
        this.voicePlayer = new AudioPlayer(this, new ChatCompletionListener(this));
        this.layoutManager = new KeepBottomLayoutManager(this);
        // firstInit is true only on the first call, because the adapter field stays set
        // afterwards.
        boolean firstInit = this.adapter == null;
        if (!firstInit) {
            this.adapter.unregisterDownloadStatusListener();
        }
        this.adapter = new ChatMessageAdapter(this, this.messages, this.voicePlayer, this.contact, this.recyclerView, this.layoutManager);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // The attach-state listener stays on the RecyclerView across adapters. It is added only on
        // the first call so duplicates do not stack.
        if (firstInit) {
            this.recyclerView.addOnChildAttachStateChangeListener(new VideoViewRecycleListener(this));
        }
        this.updateTitle();
        // The bottom panel starts closed, with neither the grid nor the expressions visible.
        // showBottom opens them later.
        this.bottomLayout.setVisibility(View.GONE);
        this.moreGrid.setVisibility(View.GONE);
        this.expressionView.setVisibility(View.GONE);
        // The attachment grid is told whether this is a chatType 0 chat, and it passes chosen
        // actions to moreActionListener.
        this.moreGrid.setAdapter(new ChatMoreAdapter(this, this.moreGrid, this.chatType == 0, this.moreActionListener));
        // Tag and link clicks inside messages are handled only for chatType 3 and 4.
        if (this.chatType == 3 || this.chatType == 4) {
            this.adapter.setTextTagClickListener(new ChatLinkClickListener(this));
        }

        this.adapter.setOnContentClickListener(new ChatItemClickHandler(this));
        // For a whitelisted chatType 0 contact, when this user is a rider, the manager mode is
        // fetched asynchronously and answered through ManagerModeListener.
        if (this.chatType == 0 && WhiteListManager.isRider() && WhiteListManager.getInstance().isWhiteList(this.chatId)) {
            WhiteListManager.getInstance().getManagerMode(this.chatId, new ManagerModeListener(this));
        }

    }

    /**
     * Resolves the views once per instance. updateTitle runs as soon as the title and ban views
     * exist, because it writes to both.
     */
    private void findViews() {
        this.rootLayout = (ChatRootLayout) this.findViewById(R.id.chat_root_layout);
        this.rootLayout.setBottomView(R.id.bottom_layout);
        this.titleView = (TextView) this.findViewById(R.id.tv_headtitle);
        this.titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        this.banView = this.findViewById(R.id.tv_ban);
        this.updateTitle();
        Button moreButton = (Button) this.findViewById(R.id.btn_headtext);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more_email_detal, 0);
        moreButton.setText("");
        moreButton.setVisibility(View.VISIBLE);
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe);
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.recyclerView = (ContextMenuRecyclerView) this.findViewById(R.id.listView);
        this.editingLayout = this.findViewById(R.id.edicting_layout);
        this.sendButton = (ImageView) this.findViewById(R.id.sendBtn);
        this.messageEdit = (EditText) this.findViewById(R.id.msgText);
        this.recordButton = (RecordButton) this.findViewById(R.id.recordBtn);
        this.moreButton = this.findViewById(R.id.moreBtn);
        this.sendTextButton = this.findViewById(R.id.btn_send);
        this.bottomLayout = this.findViewById(R.id.bottom_layout);
        this.moreGrid = (GridView) this.findViewById(R.id.moreLayout);
        this.expressionView = (ExpressionViewNew) this.findViewById(R.id.expView);
        this.editModeLayout = this.findViewById(R.id.editmodeLayout);
        // With no item animator, the frequent notifyDataSetChanged and per-item updates redraw
        // rows without change animations.
        this.recyclerView.setItemAnimator(null);
        this.sendOtherView = this.findViewById(R.id.sendOther);
    }

    /**
     * Writes the title as name plus member count. For example, "Team" with 12 members gives
     * "Team(12)", and 0 members gives just "Team". Big and notice groups get four spaces and an
     * icon between the two parts. The ban banner shows when RoomManager reports the chat forbidden
     * and this user's role is neither "10" nor "20".
     */
    private void updateTitle() {
        String name = this.chatName != null ? this.chatName : "";
        String count = "";
        if (this.memberCount > 0) {
            count = "(" + this.memberCount + ")";
        }

        if (this.isBigGroup) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(name + "    " + count);
            // Example: name "Team" and count "(12)" give "Team    (12)". The span covers offsets 5
            // to 7, the middle two of the four spaces, so the icon sits between name and count
            // with one space on each side.
            ssb.setSpan(new ImageSpan(this, R.drawable.big_group_icon, ImageSpan.ALIGN_BASELINE), name.length() + 1, name.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.titleView.setText(ssb);
        } else if (this.isNoticeGroup) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(name + "    " + count);
            ssb.setSpan(new ImageSpan(this, R.drawable.notice_group_icon, ImageSpan.ALIGN_BASELINE), name.length() + 1, name.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.titleView.setText(ssb);
        } else {
            this.titleView.setText(name + count);
        }

        if (RoomManager.getForbidenState(this.chatId) && !"10".equals(this.role) && !"20".equals(this.role)) {
            this.banView.setVisibility(View.VISIBLE);
        } else {
            this.banView.setVisibility(View.GONE);
        }

    }

    /**
     * Wires every UI listener, so it must run after findViews. The mention filter, text watcher
     * and backspace key listener together maintain atList while typing, and the refresh listener
     * pulls older history.
     */
    private void bindListeners() {
        this.findViewById(R.id.iv_headback).setOnClickListener(this.clickListener);
        this.findViewById(R.id.btn_headtext).setOnClickListener(this.clickListener);
        this.findViewById(R.id.btn_headtext).setOnClickListener(this.clickListener);
        this.sendButton.setOnClickListener(this.clickListener);
        this.messageEdit.setOnClickListener(this.clickListener);
        this.findViewById(R.id.expBtn).setOnClickListener(this.clickListener);
        this.moreButton.setOnClickListener(this.clickListener);
        this.sendTextButton.setOnClickListener(this.clickListener);
        this.findViewById(R.id.sendOther).setOnClickListener(this.clickListener);
        this.findViewById(R.id.deleteMul).setOnClickListener(this.clickListener);
        this.rootLayout.setOnSizeChangeListener(new KeyboardSizeListener(this));
        this.expressionView.setOnExpresstionClickListener(new ExpressionClickListener(this));
        this.recyclerView.addOnScrollListener(new ChatScrollStateListener(this));
        this.recyclerView.setOnTouchListener(new ChatTouchListener(this));
        this.recyclerView.setOnCreateContextMenuListener(this);
        this.messageEdit.addTextChangedListener(new InputTextWatcher(this));
        this.messageEdit.setOnKeyListener(new BackspaceKeyListener(this));
        this.messageEdit.setFilters(new InputFilter[]{new AtMentionInputFilter(this)});
        this.messageEdit.setOnFocusChangeListener(new InputFocusListener(this));
        this.refreshLayout.setOnRefreshListener(new ChatRefreshListener(this));
        this.recordButton.setOnFinishedRecordListener(new VoiceRecordListener(this));
    }

    /**
     * Requests a page of history. The reply arrives later as a LoadMessagesEvent event. After a
     * restore it reloads savedCount messages in a single query. Otherwise it asks for 20 starting
     * after what is loaded: with 40 loaded, the query is start 40, count 20.
     */
    final void loadMessages() {
        LoadMessagesEvent query = new LoadMessagesEvent();
        query.setChatId(this.chatId);
        query.setChatType(this.chatType);
        if (this.restartFlag) {
            this.restartFlag = false;
            query.setCount(this.savedCount);
        } else {
            query.setCount(20);
            query.setStart(this.messages.size());
        }

        if (query.getCount() != 0) {
            MessageProcessor.getInstance().enqueue(query);
        }

        // The group member list is requested once per opened chat.
        if (!this.historyLoaded && this.chatType == 1) {
            this.historyLoaded = true;
            GroupTaskProcessor.getInstance().enqueue(new GroupResult(this.chatId, 0));
        }

    }

    /**
     * Called from onResume and paired with unregisterHeadsetAndSensor in onPause, so the receiver
     * and sensor listener are active only while the screen is in the foreground.
     */
    private void registerHeadsetAndSensor() {
        AudioManager audioManager = (AudioManager) this.getSystemService("audio");
        this.headsetPlugged = audioManager.isWiredHeadsetOn();
        this.headsetReceiver = new SpeakerStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        this.registerReceiver(this.headsetReceiver, intentFilter);
        this.proximityListener = new ProximitySensorListener2(this);
        SensorManager sensorManager = (SensorManager) this.getSystemService("sensor");
        // Proximity readings go to ProximitySensorListener2 at the normal delay rate.
        sensorManager.registerListener(this.proximityListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Besides removing the receiver and the sensor listener, it puts audio back to normal mode
     * with the speakerphone off.
     */
    private void unregisterHeadsetAndSensor() {
        this.unregisterReceiver(this.headsetReceiver);
        AudioManager audioManager = (AudioManager) this.getSystemService("audio");
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        SensorManager sensorManager = (SensorManager) this.getSystemService("sensor");
        sensorManager.unregisterListener(this.proximityListener);
    }

    final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) this.getSystemService("input_method");
        manager.hideSoftInputFromWindow(this.messageEdit.getWindowToken(), 0);
    }

    /**
     * Focus is requested first because the input method is shown for the focused view.
     */
    private void showKeyboard() {
        this.messageEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) this.getSystemService("input_method");
        manager.showSoftInput(this.messageEdit, 0);
    }

    /**
     * Opens the detail page that fits the chat kind. chatType 1 gets the member page, unless
     * RoomManager reports a kick flag. chatType 0 gets a single-member page built from contact.
     * chatType 3 gets SysChatDetailActivity with request code 6. chatType 4 gets channel info, but
     * only while the channel is followed.
     */
    final void openChatDetail() {

        if (this.chatType == 1) {
            if (RoomManager.getKickFlag(this.chatId) != 0) {
                Toast.makeText(this.activity, "抱歉！你已被移除此群", Toast.LENGTH_SHORT).show();
            } else {
                ChatGroupMemberInfoAct.startActivity(ChatActivityNew.this, chatId, chatName);
            }
        } else if (this.chatType == 0 && this.contact != null) {
            // The single contact is wrapped as a one-element member list under the "datas" key.
            Bundle bundle = new Bundle();
            ArrayList<ChatGroupMember> members = new ArrayList<>();
            ChatGroupMember member = new ChatGroupMember();
            member.nickname = this.contact.getPsnname();
            member.memberid = this.contact.getId();
            member.headUrl = this.contact.getUser_icon();
            members.add(member);
            Intent intent = new Intent();
            intent.setClass(this, SingleChatGroupActivity.class);
            intent.putExtra("room_code", this.chatId);
            intent.putExtra("chatCNName", this.chatName);
            bundle.putSerializable("datas", members);
            intent.putExtras(bundle);
            this.startActivity(intent);
        } else if (this.chatType == 3) {
            SysChatDetailActivity.startActivityForResult(this, this.chatId, this.chatName, 6);
        } else if (this.chatType == 4) {
            if (ChannelDbHelper.getInstant().isChannelFocused(chatId)) {
                ChannelInfoActivity.startChannelInfoActivity(this, null, this.chatId);
            } else {
                Toast.makeText(this.activity, "管理员已解除您和该公众号的关注", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Removes every selected message from the list and queues one DeleteMessageEvent per message for
     * MessageProcessor. An empty or null selection does nothing. The selection is cleared
     * afterwards.
     */
    final void deleteSelected() {
        if (this.selectedMessages == null || this.selectedMessages.size() <= 0) {
            return;
        }
        for (int i = 0, size = selectedMessages.size(); i < size; i++) {
            ChatMessage message = selectedMessages.get(i);
            DeleteMessageEvent messageRef = new DeleteMessageEvent(this.chatId, this.chatType, message.getId());
            // Compared by reference with the player's current message, so a deleted voice message
            // stops playing before it leaves the list.
            if (message == voicePlayer.getCurPlaying()) {
                voicePlayer.stopPlaying(this);
            }
            MessageProcessor.getInstance().enqueue(messageRef);
        }
        // The whole batch leaves the list after all delete events are queued. removeAll matches
        // entries through ChatMessage.equals.
        this.messages.removeAll(this.selectedMessages);
        this.selectedMessages.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks the selection before a target is picked. It refuses an empty selection, any voice
     * (type 1) or location (type 5) message, and any video (type 8) whose status is not 1. On
     * success it opens ChooseChatActivity with request code 2, and the chosen target comes back
     * through onActivityResult to forwardMessages.
     */
    final boolean forwardSelected() {
        if (this.selectedMessages == null || this.selectedMessages.size() <= 0) {
            ToastUtils.show(this, "至少选择一项");
            return false;
        } else {
            for (int i = 0, size = selectedMessages.size(); i < size; i++) {
                int contentType = selectedMessages.get(i).getContentType();
                if (contentType == 1) {
                    ToastUtils.show(this, "语音消息不能转发");
                    return false;
                }
                if (contentType == 5) {
                    ToastUtils.show(this, "位置消息不能转发");
                    return false;
                }
                if (contentType == 8 && selectedMessages.get(i).getMessageStatus() != 1) {
                    ToastUtils.show(this, "视频未发送成功，不能转发");
                    return false;
                }
            }
            Intent intent = new Intent(this, ChooseChatActivity.class);
            intent.putExtra("Action", "select_a_cont");
            // The current chat id travels under the "chatName" key.
            intent.putExtra("chatName", this.chatId);
            startActivityForResult(intent, 2);
            return true;
        }
    }

    /**
     * The video record dialog opens only if canSendTo allows this chat. It is kept in moreDialog
     * so onPause can dismiss it.
     */
    final void showActionDialog() {
        if (!this.canSendTo(this.chatId, this.chatType)) {
            return;
        }
        VideoRecordCallback recordCallback = new VideoRecordCallback(this);
        this.moreDialog = new VideoRecordDialog(this, recordCallback);
        this.moreDialog.show();
    }

    /**
     * For chatType 1, the local canSend flag set by membership events is checked before canSendTo,
     * so the toast names the reason: a dissolved group for dissolvedState 2, removal otherwise.
     * The picker answers with request code 4.
     */
    final void openPictureSelect() {
        if (!this.canSend && this.chatType == 1) {
            if (this.dissolvedState == 2) {
                Toast.makeText(this.activity, "该群已解散,无法会话", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, "抱歉！你已被移除此群", Toast.LENGTH_SHORT).show();
            }

        } else if (this.canSendTo(this.chatId, this.chatType)) {
            Intent intent = new Intent(this, PictureSelectActivity.class);
            this.startActivityForResult(intent, 4);
        }
    }

    public static void startActivity(Context context, String chatId, String chatName, int chatType) {
        Intent intent = new Intent(context, ChatActivityNew.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatCNName", chatName);
        intent.putExtra("chatType", chatType);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, String chatId, String chatName, int chatType, int requestCode) {
        Intent intent = new Intent(activity, ChatActivityNew.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatCNName", chatName);
        intent.putExtra("chatType", chatType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns width over height of the image on disk. inJustDecodeBounds makes decodeFile read
     * only the dimensions. For example, a 4000 by 3000 photo gives 1.333, and with a stored
     * rotation of 90 or 270 it gives 1 / 1.333 = 0.75.
     */
    private static float getImageRatio(String imagePath) {
        int degree = ImageUploader.readPictureDegree(imagePath);
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inJustDecodeBounds = true;
        bitmapFactoryOptions.inDither = false;
        bitmapFactoryOptions.inPurgeable = true;
        BitmapFactory.decodeFile(imagePath, bitmapFactoryOptions);
        float rawRatio = (float) bitmapFactoryOptions.outWidth / (float) bitmapFactoryOptions.outHeight;
        // Rotated photos swap width and height.
        float ratio = degree != 90 && degree != 270 ? rawRatio : 1.0F / rawRatio;
        Logger.v("msg", "imagePath=" + imagePath);
        Logger.v("msg", "degree=" + degree);
        return ratio;
    }

    /**
     * Makes the same removed and dissolved checks as openPictureSelect. The photo is written to
     * cameraImagePath under SAVE_IMG_PATH, which is created if missing, and the result returns
     * with request code 3.
     */
    final void openCamera() {
        if (!this.canSend && this.chatType == 1) {
            if (this.dissolvedState == 2) {
                Toast.makeText(this.activity, "该群已解散,无法会话", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, "抱歉！你已被移除此群", Toast.LENGTH_SHORT).show();
            }

        } else if (this.canSendTo(this.chatId, this.chatType)) {
            File fileDir = new File(AppConstants.SAVE_IMG_PATH);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // The name keeps the digits of the current millisecond time after the first five. A
            // 13-digit value "1234567890123" gives "t67890123.jpg".
            String fileName = "t" + String.valueOf(System.currentTimeMillis()).substring(5) + ".jpg";
            cameraImagePath = fileDir + "/" + fileName;
            // Capture is attempted only when external storage reports "mounted". A missing camera
            // app is caught and only logged.
            if (Environment.getExternalStorageState().equals("mounted")) {
                try {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("output", Uri.fromFile(new File(cameraImagePath)));
                    this.startActivityForResult(intent, 3);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtil.showToast("请确认已经插入SD卡");
            }

        }
    }

    /**
     * A wait dialog covers the work while PhotoProcessRunnable processes the captured file on a
     * newly created cached thread pool, off the main thread.
     */
    private void onCameraResult() {
        if (cameraImagePath == null) {
            Toast.makeText(this, "获取照片失败", Toast.LENGTH_SHORT).show();
        } else {
            this.showWaitDialog(true);
            Executors.newCachedThreadPool().execute(new PhotoProcessRunnable(this));
        }

    }

    /**
     * Opens the SMS app addressed to the contact's mobile. This needs a whitelisted user and a
     * known contact with a mobile number, and each failure shows its own toast.
     */
    final void sendSms() {
        if (!ConfigStore.isWhiteName(this.activity)) {
            ToastUtils.show(this.context, "对不起，你没有权限发送短信", Toast.LENGTH_SHORT);
        } else if (this.contact != null) {
            String number = this.contact.getMobile();
            if (number != null) {
                Uri uri = Uri.parse("smsto:" + number);
                this.startActivity(new Intent("android.intent.action.SENDTO", uri));
            } else {
                ToastUtils.show(this.context, "无法获取联系人手机号", Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.show(this.context, "无法获取联系人信息", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Does nothing unless edit mode is on. The input row comes back except for chatType 3, which
     * never shows it, and the expression panel is hidden.
     */
    final void exitEditMode() {
        if (this.editMode) {
            this.editMode = false;
            this.adapter.notifyEditMode(null, false);
            this.editModeLayout.setVisibility(View.GONE);
            if (this.chatType != 3) {
                this.editingLayout.setVisibility(View.VISIBLE);
            }

            this.expressionView.setVisibility(View.GONE);
        }

    }

    @Override
    public String getPageName() {
        return "聊天页面";
    }

    /**
     * Request codes: 1 mention picked, 2 forward target chosen, 3 camera, 4 picture selection, 5 a
     * message id to forward, 6 detail page, 7 location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imagePath;
        Logger.v("msg", "onresult");
        super.onActivityResult(requestCode, resultCode, data);
        // A forward whose target picker was cancelled must not leave stale selections behind.
        if (resultCode != Activity.RESULT_OK && requestCode == 2 && this.selectedMessages != null) {
            this.selectedMessages.clear();
        }

        // For request 5, the bottom lock is released whatever the result.
        if (requestCode == 5) {
            this.layoutManager.setBottomLock(false);
        }

        if (resultCode == Activity.RESULT_OK) {
            int cursorOffset;
            String thumbPath;
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String mentionText = bundle.getString("psnname") + " ";
                            AtListBean atListBean = new AtListBean();
                            // cursorOffset holds the cursor offset here. Example: text "hi @" with
                            // the cursor at 4 and name "Li" inserts "Li " to give "hi @Li ". The
                            // mention is recorded as offsets 3 to 7 with atString "@Li ", where 3
                            // is the "@" just before the cursor.
                            cursorOffset = this.messageEdit.getSelectionStart();
                            this.messageEdit.getText().insert(cursorOffset, mentionText);
                            atListBean.setStartIndex(cursorOffset - 1);
                            atListBean.setEndindex(cursorOffset + mentionText.length());
                            atListBean.setPsnName(bundle.getString("psnname"));
                            atListBean.setUserName(bundle.getString("username"));
                            atListBean.setAtString("@" + mentionText);
                            this.atList.add(atListBean);
                        }
                    }

                    SoftInputUtils.openSoftInput(ChatActivityNew.this, this.messageEdit);
                    break;
                // The chooser returns the target chat id under "chatName". Here it lands in
                // imagePath, which serves only as a string holder.
                case 2:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            imagePath = bundle.getString("chatName");
                            String targetName = bundle.getString("chatCNName");
                            int type = bundle.getInt("chatType");
                            this.forwardMessages(imagePath, targetName, type);
                        }
                    }
                    break;
                case 3:
                    this.onCameraResult();
                    break;
                // Image and thumbnail paths arrive as parallel lists, and sendImages pairs them by
                // index.
                case 4:
                    if (data != null) {
                        ArrayList<String> imagePaths = data.getStringArrayListExtra("imagePaths");
                        ArrayList<String> thumbPaths = data.getStringArrayListExtra("thumbnailPaths");
                        this.sendImages(this.chatId, this.chatName, this.chatType, imagePaths, thumbPaths);
                    }
                    break;
                // The message is looked up first among the loaded messages and then through
                // RoomManager. It is then forwarded as a one-message selection, which opens the
                // chooser and leads to request 2.
                case 5:
                    if (data != null) {
                        String messageId = data.getStringExtra("messageId");
                        if (!TextUtils.isEmpty(messageId)) {
                            ChatMessage chatMessage = null;
                            if (this.messages != null) {
                                Iterator iterator = this.messages.iterator();

                                while (iterator.hasNext()) {
                                    ChatMessage message = (ChatMessage) iterator.next();
                                    if (messageId.equals(message.getId())) {
                                        chatMessage = message;
                                        break;
                                    }
                                }
                            }

                            if (chatMessage == null) {
                                chatMessage = RoomManager.getMessageById(this.chatId, messageId, this.chatType);
                            }

                            if (chatMessage != null) {
                                this.selectedMessages.clear();
                                this.selectedMessages.add(chatMessage);
                                this.forwardSelected();
                            }
                        }
                    }
                    break;
                // For chatType 3 the detail page reports only whether something changed. For other
                // chats it may report a new avatar, which is applied when both the user id and the
                // icon url are present.
                case 6:
                    if (data != null) {
                        if (this.chatType == 3) {
                            if (data.getBooleanExtra("changed", false)) {
                                this.adapter.notifyDataSetChanged();
                            }
                        } else {
                            imagePath = data.getStringExtra("user_id");
                            thumbPath = data.getStringExtra("user_icon");
                            if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(thumbPath)) {
                                this.adapter.updateUserIcon(imagePath, thumbPath);
                            }
                        }
                    }
                    break;
                // A location result carries the point and a local map image path, so sendLocation
                // gets no hash and uploads the image first.
                case 7:
                    if (data != null) {
                        MyLatLonPoint locationPoint = (MyLatLonPoint) data.getSerializableExtra("data");
                        imagePath = data.getStringExtra("imagePath");
                        this.sendLocation(this.chatId, this.chatName, this.chatType, "", imagePath, locationPoint);
                    }
            }
        }

    }

    /**
     * When source is "push" and the app is not marked running, back first starts MainActivity with
     * position 0, and then the screen closes as usual.
     */
    @Override
    public void onBackPressed() {
        if (this.source == null || !this.source.equals("push")) {
            super.onBackPressed();
            return;
        }

        if (!AppConstants.appRunning) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("position", 0);
            this.startActivity(intent);
        }

        super.onBackPressed();
    }

    /**
     * Handles the items built in onCreateContextMenu: 0 copy, 1 forward, 2 delete, 3 enter edit
     * mode, 4 recall, 5 open linkUrl. Forward, delete and edit mode each replace the selection
     * with the long-pressed message first.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ChatMessage message = null;
        int contentType = -1;
        RecyclerContextMenuInfo acmi = (RecyclerContextMenuInfo) item.getMenuInfo();
        if (acmi != null) {
            message = (ChatMessage) this.adapter.getItem(acmi.position);
            contentType = message.getContentType();
        }

        switch (item.getItemId()) {
            case 0:
                // Only type 0 text is copied, as plain text through ClipboardManager, with a 100
                // ms vibration.
                if (contentType == 0) {
                    String content = message.getTextContent();
                    ClipboardManager clipboardManager = (ClipboardManager) this.activity.getSystemService("clipboard");
                    ClipDescription clip = new ClipDescription(null, new String[]{"text/plain"});
                    clipboardManager.setPrimaryClip(new ClipData(clip, new ClipData.Item(content)));
                    ((Vibrator) this.activity.getSystemService("vibrator")).vibrate(100L);
                } else {
                    ToastUtils.show(this.activity, "只有文本消息可以复制");
                }
                break;
            case 1:
                this.selectedMessages.clear();
                this.selectedMessages.add(message);
                this.forwardSelected();
                break;
            case 2:
                this.selectedMessages.clear();
                this.selectedMessages.add(message);
                this.deleteSelected();
                break;
            // Edit mode starts with the long-pressed message already selected. It hides every
            // bottom panel and the keyboard and shows the edit mode bar.
            case 3:
                this.selectedMessages.clear();
                this.selectedMessages.add(message);
                this.adapter.notifyEditMode(this.selectedMessages, true);
                this.editMode = true;
                this.moreGrid.setVisibility(View.GONE);
                this.editModeLayout.setVisibility(View.VISIBLE);
                this.editingLayout.setVisibility(View.GONE);
                this.expressionView.setVisibility(View.GONE);
                SoftInputUtils.closedSoftInput(this);
                break;
            case 4:
                this.recallMessage(message);
                break;
            case 5:
                if (!TextUtils.isEmpty(this.linkUrl)) {
                    Uri uri = Uri.parse(this.linkUrl);
                    this.startActivity(new Intent("android.intent.action.VIEW", uri));
                }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Order matters. Saved state is read before loadMessages consumes restartFlag. EventBus
     * registration comes before loadMessages so the LoadMessagesEvent reply is not missed. Views
     * are found before listeners and adapters use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the onCreate steps in the order the doc comment above requires.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.restartFlag = savedInstanceState.getBoolean("restart", false);
            this.savedCount = savedInstanceState.getInt("saveCount");
        }

        // RoomManager.init runs before readIntentExtras, which queries RoomManager for chatType 1.
        RoomManager.init(this);
        this.setContentView(R.layout.activity_chat);
        this.memberCount = 0;
        EventBus.getDefault().register(this);
        this.readIntentExtras();
        if (this.chatId == null) {
            this.tos("获取聊天失败");
            this.finish();
        }

        this.findViews();
        this.bindListeners();
        this.initAdapters();
        this.loadMessages();
        DownloadHelper.registerFileLoadListener(this.chatId, this.chatType, this.fileLoadListener);
    }

    /**
     * Builds the long-press menu unless edit mode is on. Recall (item 4) is offered for messages
     * with isSend true, status 1 and under two minutes old. Text (type 0) gets copy, and forward
     * outside chatType 3. Types 1 and 5 get neither. Types 2, 4, 6, 7 and 8 start a QR scan of a
     * url built from the content, reported to scanHandler, and get forward outside chatType 3; for
     * type 8 only once sent. Type 201 gets forward outside chatType 3 and 4. Other types get no
     * items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        RecyclerContextMenuInfo acmi = (RecyclerContextMenuInfo) menuInfo;
        ChatMessage chatMessage = (ChatMessage) this.adapter.getItem(acmi.position);
        if (!this.editMode) {
            this.contextMenu = menu;
            boolean reCalled = false;
            // Only own messages sent successfully within the last two minutes can be recalled.
            if (System.currentTimeMillis() - chatMessage.getTimeStamp() < 120000L && chatMessage.isSend() && chatMessage.getMessageStatus() == 1) {
                reCalled = true;
            }

            int type = chatMessage.getContentType();
            if (type == 0) {
                menu.add(0, 0, 0, "复制");
                if (this.chatType != 3) {
                    menu.add(0, 1, 0, "转发");
                }

                if (reCalled) {
                    menu.add(0, 4, 0, "撤回");
                }

                menu.add(0, 2, 0, "删除");
                menu.add(0, 3, 0, "更多");
            } else if (type != 1 && type != 5) {
                if (type != 2 && type != 6 && type != 7 && type != 8 && type != 4) {
                    if (type == 201) {
                        if (this.chatType != 4 && this.chatType != 3) {
                            menu.add(0, 1, 0, "转发");
                        }

                        if (reCalled) {
                            menu.add(0, 4, 0, "撤回");
                        }

                        menu.add(0, 2, 0, "删除");
                        menu.add(0, 3, 0, "更多");
                    }
                } else {
                    String imgUrl = ChatApi2.getImageUrl(chatMessage.getContent(), 0, 0);
                    QrCodeUtils.scanQRcodeWithURL(imgUrl, this.scanHandler);
                    if (type != 8 || chatMessage.getMessageStatus() == 1) {
                        if (this.chatType != 3) {
                            menu.add(0, 1, 0, "转发");
                        }
                    }

                    if (reCalled) {
                        menu.add(0, 4, 0, "撤回");
                    }

                    menu.add(0, 2, 0, "删除");
                    menu.add(0, 3, 0, "更多");
                }
            } else {
                if (reCalled) {
                    menu.add(0, 4, 0, "撤回");
                }

                menu.add(0, 2, 0, "删除");
                menu.add(0, 3, 0, "更多");
            }

            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * Posts a ClearNewMsgCountEvent for the chat being left, as onNewIntent does before switching chats.
     * EventBus is unregistered first, so no handler runs on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        MessageProcessor.getInstance().enqueue(new ClearNewMsgCountEvent(this.chatId, this.chatType));
        super.onDestroy();
        DownloadHelper.unregisterFileLoadListener(this.chatId, this.chatType, this.fileLoadListener);
        if (this.adapter != null) {
            this.adapter.unregisterDownloadStatusListener();
        }

    }

    /**
     * When this user is among the members added to this chatType 1 group, sending is allowed again
     * with role "30" and dissolvedState 0. The member count is read again from RoomManager and the
     * title is redrawn.
     */
    public void onEventMainThread(MembersAddedEvent event) {
        if (event.getMessage() != null) {
            if (this.chatId.equals(event.getMessage().getChatId())) {
                if (this.chatType == 1) {
                    List<ChatGroupMember> chatGroupMemberList = event.getMessage().getMembers();
                    if (chatGroupMemberList != null) {
                        Iterator iterator = chatGroupMemberList.iterator();

                        while (iterator.hasNext()) {
                            ChatGroupMember member = (ChatGroupMember) iterator.next();
                            if (member.memberid != null && member.memberid.equals(AppConstants.getUserId())) {
                                this.canSend = true;
                                this.role = "30";
                                this.dissolvedState = 0;
                                break;
                            }
                        }

                        this.memberCount = RoomManager.getMemberCountOfRoom(this.chatId);
                    }

                    this.updateTitle();
                }
            }
        }
    }

    /**
     * Acts only while RoomManager reports the group forbidden. If this user's new role is "10" or
     * "20" the ban banner is hidden, for "30" it is shown, and any other role leaves it as it is.
     * role is updated in every matching case.
     */
    public void onEventMainThread(MemberRoleChangedEvent event) {
        if (RoomManager.getForbidenState(this.chatId) && event.getMessage() != null) {
            if (this.chatId.equals(event.getMessage().getChatId())) {
                if (this.chatType == 1) {
                    List<ChatGroupMember> chatGroupMemberList = event.getMessage().getMembers();
                    if (chatGroupMemberList != null) {
                        for (ChatGroupMember member : chatGroupMemberList) {
                            if (member.memberid != null && member.memberid.equals(AppConstants.getUserId())) {
                                this.role = member.role;
                                if (!"20".equals(member.role) && !"10".equals(member.role)) {
                                    if ("30".equals(member.role)) {
                                        this.banView.setVisibility(View.VISIBLE);
                                    }
                                    continue;
                                }

                                this.banView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * If this user is listed, marks them removed: canSend false, role "30", dissolvedState 1. It
     * also drops the cached avatar url of every removed member, then refreshes the count and the
     * title. Unlike the added case, the loop keeps going after this user is found.
     */
    public void onEventMainThread(MembersRemovedEvent event) {
        if (event.getMessage() != null) {
            if (this.chatId.equals(event.getMessage().getChatId())) {
                if (this.chatType == 1) {
                    List<ChatGroupMember> memberList = event.getMessage().getMembers();
                    if (memberList != null) {
                        Iterator iterator = memberList.iterator();

                        while (iterator.hasNext()) {
                            ChatGroupMember member = (ChatGroupMember) iterator.next();
                            if (member.memberid != null && member.memberid.equals(AppConstants.getUserId())) {
                                this.canSend = false;
                                this.role = "30";
                                this.dissolvedState = 1;
                            }

                            if (this.headUrls != null && this.headUrls.containsKey(member.memberid)) {
                                this.headUrls.remove(member.memberid);
                            }
                        }

                        this.memberCount = RoomManager.getMemberCountOfRoom(this.chatId);
                    }

                    this.updateTitle();
                }
            }
        }
    }

    /**
     * Only sets the flags, with no chatType check. openPictureSelect and openCamera read canSend
     * and dissolvedState the next time the user tries to send.
     */
    public void onEventMainThread(GroupDismissedEvent event) {
        if (event.getGroupId() != null) {
            if (event.getGroupId().equals(this.chatId)) {
                this.canSend = false;
                this.dissolvedState = 2;
            }
        }
    }

    /**
     * A group rename carries the new name as message content, and only chatType 1 chats apply it.
     */
    public void onEventMainThread(RoomNameChangedEvent event) {
        if (this.chatId.equals(event.getMessage().getChatId())) {
            if (this.chatType == 1) {
                this.chatName = event.getMessage().getContent();
                this.updateTitle();
            }
        }
    }

    /**
     * Group member list reply for this chat, ignored in chatType 0. Caches each member's avatar
     * url by member id and records this user's nickname. memberCount changes only for a positive
     * count that differs, so a result without a count never hides the title count.
     */
    public void onEventMainThread(GroupResult result) {
        if (this.chatType != 0 && this.chatId.equals(result.getGroupId())) {
            if (result.isSuccess() && result.getGroupMembers() != null) {
                ChatGroupMember me = result.getCurMember();
                if (me != null) {
                    this.myNickName = me.nickname;
                }

                if (this.headUrls == null) {
                    this.headUrls = new HashMap<>();
                }

                Iterator iterator = result.getGroupMembers().iterator();

                while (iterator.hasNext()) {
                    ChatGroupMember member = (ChatGroupMember) iterator.next();
                    this.headUrls.put(member.memberid, member.headUrl);
                }

                if (this.adapter != null) {
                    this.adapter.setHeadUrls(this.headUrls);
                    this.adapter.notifyDataSetChanged();
                }
            }

            if (result.getCount() > 0 && this.memberCount != result.getCount()) {
                this.memberCount = result.getCount();
                this.updateTitle();
            }
        }

    }

    /**
     * When a member's nickname changes, the sender name is updated on every loaded message from
     * that user. If the change is this user's own, myNickName is updated too. The list is redrawn
     * only if something changed.
     */
    public void onEventMainThread(MemberNameChangedEvent event) {
        if (event.getMessage() != null) {
            if (this.chatId.equals(event.getMessage().getChatId())) {
                if (this.chatType == 1) {
                    String userId = event.getMessage().getFrom();
                    String nick = event.getMessage().getContent();
                    if (userId != null) {
                        if (userId.equals(AppConstants.getUserId())) {
                            this.myNickName = nick;
                        }

                        if (this.messages != null) {
                            boolean changed = false;
                            Iterator iterator = this.messages.iterator();

                            while (iterator.hasNext()) {
                                ChatMessage message = (ChatMessage) iterator.next();
                                if (userId.equals(message.getFrom())) {
                                    message.setFromName(nick);
                                    changed = true;
                                }
                            }

                            if (changed) {
                                this.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The role is read again from RoomManager. The banner then follows the event's ban flag,
     * unless the role is "10" or "20".
     */
    public void onEventMainThread(GroupForbiddenEvent forbiddenInfo) {
        if (forbiddenInfo.getGroupId() != null && forbiddenInfo.getGroupId().equals(this.chatId) && this.chatType == 1) {
            this.role = RoomManager.getRoleOfGroup(this.chatId);
            if (forbiddenInfo.isForbiden() && !"10".equals(this.role) && !"20".equals(this.role)) {
                this.banView.setVisibility(View.VISIBLE);
            } else {
                this.banView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Avatar changes for chatType 0 users are applied to their rows when both id and url are
     * present, whichever chat is open.
     */
    public void onEventMainThread(ChannelChangeMessage message) {
        if (message.getChatType() == 0) {
            String id = message.getChatId();
            String url = message.getUrl();
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(url)) {
                this.adapter.updateUserIcon(id, url);
            }
        }

    }

    /**
     * A channel update renames the title when the changed channel is this chatType 4 chat.
     */
    public void onEventMainThread(ChannelRef channelRef) {
        ChannelBean chatInfo = channelRef.getChannel();
        if (this.chatType == 4) {
            if (this.chatId.equals(chatInfo.getId())) {
                this.chatName = chatInfo.getName();
                this.updateTitle();
            }
        }

    }

    /**
     * Empties the list only for a clear that matches both this chat id and this chatType.
     */
    public void onEventMainThread(ClearMessagesEvent chatInfo) {
        if (chatInfo.getChatId() != null && chatInfo.getChatId().equals(this.chatId) && this.chatType == chatInfo.getChatType()) {
            if (this.messages != null) {
                this.messages.clear();
            }

            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Reply to loadMessages, prepended in order. On the first page the list scrolls to its end and
     * DownloadService is asked to load data. Later pages insert a range at the top and scroll to
     * count - 1, the newest message of that page. An empty page after the first shows a toast. The
     * refresh spinner stops for every reply, matching or not.
     */
    public void onEventMainThread(LoadMessagesEvent chatHistoryQuery) {
        if (chatHistoryQuery != null && this.chatId.equals(chatHistoryQuery.getChatId()) && this.chatType == chatHistoryQuery.getChatType()) {
            // Read before the page is added, so it tells whether anything was loaded before this
            // reply.
            boolean first = this.messages.isEmpty();
            if (chatHistoryQuery.getMessages() != null && chatHistoryQuery.getMessages().size() > 0) {
                long timeAtEnd = 0L;

                // A time label is shown when more than five minutes passed since the last shown one.
                for (ChatMessage message : chatHistoryQuery.getMessages()) {
                    // timeAtEnd starts at 0, so the first message of every page gets a time label.
                    // For example, messages at 0, 200000 and 400000 ms after the first get labels
                    // on the first and the third: 200000 is within 300000 of the last label, and
                    // 400000 is not.
                    if (message.getTimeStamp() - timeAtEnd > 300000L) {
                        message.setShowTime(true);
                        timeAtEnd = message.getTimeStamp();
                        // A labelled message that is already in the list is removed, so the
                        // prepended copy with its label takes its place.
                        if (this.messages != null && this.messages.contains(message)) {
                            this.messages.remove(message);
                        }
                    }
                }

                // The adapter is given the timestamp of the last label in the page.
                this.adapter.setLastShowTime(timeAtEnd);
                int count = chatHistoryQuery.getMessages().size();
                this.messages.addAll(0, chatHistoryQuery.getMessages());
                if (first) {
                    this.layoutManager.scrollToPosition(this.messages.size() - 1);
                    this.adapter.notifyDataSetChanged();
                    DownloadService.requestLoadingData(this);
                } else {
                    this.adapter.notifyItemRangeInserted(0, count);
                    this.layoutManager.scrollToPosition(count - 1);
                }
            } else if (!first) {
                this.tos("没有更多的消息了");
            }
        }

        this.refreshLayout.setRefreshing(false);
    }

    /**
     * Status for a message in this chat, matched by a probe that holds only the id; contains and
     * indexOf use ChatMessage.equals. A message already at status 1 means the status is about a
     * recall: the wait dialog closes, and a failure is shown as a toast. Otherwise the status
     * becomes 1 on success or 2 on failure, and only that row is redrawn.
     */
    public void onEventMainThread(MessageStatusEvent sendResult) {
        ChatMessage probe = new ChatMessage();
        probe.setId(sendResult.getMsgId());
        if (this.chatId.equals(sendResult.getChatId())) {
            if (this.messages.contains(probe)) {
                ChatMessage message = this.messages.get(this.messages.indexOf(probe));
                if (message.getMessageStatus() == 1) {
                    this.closeWaitDialog();
                    if (!sendResult.isSuccess()) {
                        Toast.makeText(this, "消息撤回失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    message.setMessageStatus(sendResult.isSuccess() ? 1 : 2);
                    this.adapter.updateView(sendResult.getMsgId(), this.layoutManager);
                }

            }
        }
    }

    /**
     * Adds an incoming message for this chat and chatType, keeping the clone rather than the
     * event's object. A type 11 message is skipped if already present. A type 8 message gets its
     * video data parsed from content before it is inserted.
     */
    public void onEventMainThread(NewMessageEvent event) {
        ChatMessage chat = (ChatMessage) event.getMessage().clone();
        if (this.chatId.equals(chat.getChatId())) {
            if (this.chatType == chat.getChatType()) {
                // Measured before the add. The list follows the new message only if its last item
                // was visible, so a user reading older history is not moved.
                boolean fromEnd = this.layoutManager.findLastVisibleItemPosition() == this.messages.size() - 1;
                if (chat.getContentType() == 11) {
                    if (!this.messages.contains(chat)) {
                        this.messages.add(chat);
                        this.adapter.notifyDataSetChanged();
                    }
                } else if (chat.getContentType() == 8) {
                    chat.setVideoData(VideoMessageInfo.parse(chat.getContent()));
                    this.messages.add(chat);
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.messages.add(chat);
                    this.adapter.notifyDataSetChanged();
                }

                if (fromEnd) {
                    this.layoutManager.scrollToPosition(this.messages.size() - 1);
                }

            }
        }
    }

    /**
     * Finds the loaded message with the revoked id and returns if there is none. If the revoke is
     * less than 120000 ms after the message, its content becomes a recall notice, playback of it
     * stops, a type 4 file with loadState 3 has its download cancelled, and it turns into type 10.
     * A later revoke of this user's own message only shows the two-minute dialog.
     */
    public void onEventMainThread(RevokeMessageEvent event) {
        if (event.getMessage() != null) {
            if (this.chatId.equals(event.getMessage().getChatId())) {
                if (this.chatType == event.getMessage().getChatType()) {
                    if (this.messages != null) {
                        Iterator iterator = this.messages.iterator();

                        ChatMessage message;
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            message = (ChatMessage) iterator.next();
                        } while (message.getId() == null || !message.getId().equals(event.getMessage().getId()));

                        boolean withinRecallWindow = false;
                        // The window is measured between the two messages' own timestamps, not
                        // against the current clock.
                        if (event.getMessage().getTimeStamp() - message.getTimeStamp() < 120000L) {
                            withinRecallWindow = true;
                            if (message.isSend()) {
                                // Own messages get a fixed notice. Others get the sender's name
                                // followed by the notice.
                                message.setContent("你撤回了一条消息");
                            } else {
                                message.setContent(message.getFromName() + " 撤回了一条消息");
                            }

                            if (this.voicePlayer != null && this.voicePlayer.getCurPlaying() != null) {
                                if (message.getId().equals(this.voicePlayer.getCurPlaying().getId())) {
                                    this.voicePlayer.stopPlaying(this);
                                }
                            }

                            if (message.getContentType() == 4 && message.getLoadState() == 3) {
                                DownloadHelper.cancelFileDownload(this.chatId, this.chatType, message.getId());
                            }

                            message.setContentType(10);
                            this.adapter.notifyDataSetChanged();
                        }

                        if (!withinRecallWindow && message.isSend()) {
                            MeetingMessageDialog messageDialog = new MeetingMessageDialog(this, "提示", "发送时间超过2分钟的消息，不能被撤回。", false);
                            messageDialog.show();
                        }

                    }
                }
            }
        }
    }

    /**
     * Echo of a message being sent. It is added only if the list does not already hold it, because
     * the send methods usually append their messages themselves.
     */
    public void onEventMainThread(SendMessageEvent event) {
        ChatMessage message = event.getMessage();
        if (message != null) {
            if (this.chatId.equals(message.getChatId())) {
                if (this.chatType == message.getChatType()) {
                    if (!this.messages.contains(message)) {
                        this.messages.add(message);
                        this.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Back first closes an open bottom panel, then leaves edit mode and clears the selection. Only
     * after that does the default handling close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.bottomLayout != null && this.adapter != null) {
            if (this.bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.GONE);
                return true;
            }

            if (this.editMode) {
                this.exitEditMode();
                if (this.selectedMessages != null) {
                    this.selectedMessages.clear();
                }

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses this screen for another chat. The ClearNewMsgCountEvent for the old chat is posted before
     * readIntentExtras replaces chatId. initAdapters then drops the old messages so loadMessages
     * starts at 0, and the draft text is emptied.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.memberCount = 0;
        this.historyLoaded = false;
        MessageProcessor.getInstance().enqueue(new ClearNewMsgCountEvent(this.chatId, this.chatType));
        // The download listener moves from the old chat key to the new one. The unregister must
        // therefore use the old chatId and chatType, before readIntentExtras replaces them.
        DownloadHelper.unregisterFileLoadListener(this.chatId, this.chatType, this.fileLoadListener);
        this.setIntent(intent);
        this.readIntentExtras();
        DownloadHelper.registerFileLoadListener(this.chatId, this.chatType, this.fileLoadListener);
        this.initAdapters();
        if (this.messageEdit != null) {
            this.messageEdit.setText("");
        }

        this.loadMessages();
    }

    /**
     * Dismisses the record dialog and stops any voice playback, redrawing that row. It then
     * releases the sensor and the headset receiver and clears the current room in RoomManager,
     * undoing onResume.
     */
    @Override
    protected void onPause() {
        if (this.moreDialog != null) {
            this.moreDialog.dismiss();
        }

        if (this.voicePlayer != null && this.voicePlayer.getCurPlaying() != null) {
            String msgId = this.voicePlayer.getCurPlaying().getId();
            this.voicePlayer.stopPlaying(this);
            if (this.adapter != null) {
                this.adapter.updateView(msgId, this.layoutManager);
            }
        }

        super.onPause();
        this.unregisterHeadsetAndSensor();
        RoomManager.clearCurChatRoom();
        if (this.adapter != null && this.recyclerView != null) {
            this.adapter.onPause(this.layoutManager);
        }

    }

    /**
     * Marks this chat as the current room in RoomManager and removes notifications tagged with the
     * chat id, then refreshes the visible rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.registerHeadsetAndSensor();
        PushManager2.clearNotificationByTag(this, this.chatId);
        RoomManager.setCurChatRoom(this.chatId, this.chatType);
        if (this.adapter != null && this.recyclerView != null) {
            this.adapter.updateVisibleView(this.layoutManager, true);
        }

    }

    /**
     * Saves the loaded count and a restart flag. onCreate reads them, and the first loadMessages
     * reloads that many messages in one query. For example, 45 loaded messages come back as one
     * query for 45, and with none the count is 0 and no query is made.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("saveCount", this.messages != null ? this.messages.size() : 0);
        outState.putBoolean("restart", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Switches the bottom bar between four modes. Mode 0 shows the voice record button and hides
     * the panels and keyboard. Mode 1 shows the text field and keyboard, mode 2 the expression
     * panel, mode 3 the attachment grid. Modes 1 to 3 show the send button when the field has text
     * and the more button when it is empty.
     */
    void showBottom(int mode) {
        switch (mode) {
            case 0:
                this.messageEdit.setVisibility(View.GONE);
                this.recordButton.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.GONE);
                this.sendButton.setImageResource(R.drawable.key_board);
                this.moreButton.setVisibility(View.VISIBLE);
                this.sendTextButton.setVisibility(View.GONE);
                this.hideKeyboard();
                break;
            case 1:
                this.messageEdit.setVisibility(View.VISIBLE);
                this.recordButton.setVisibility(View.GONE);
                this.sendButton.setImageResource(R.drawable.icon_chat);
                if ("".equals(this.messageEdit.getText().toString())) {
                    this.moreButton.setVisibility(View.VISIBLE);
                    this.sendTextButton.setVisibility(View.GONE);
                } else {
                    this.moreButton.setVisibility(View.GONE);
                    this.sendTextButton.setVisibility(View.VISIBLE);
                }

                this.showKeyboard();
                break;
            case 2:
                this.messageEdit.setVisibility(View.VISIBLE);
                this.recordButton.setVisibility(View.GONE);
                this.sendButton.setImageResource(R.drawable.icon_chat);
                if ("".equals(this.messageEdit.getText().toString())) {
                    this.moreButton.setVisibility(View.VISIBLE);
                    this.sendTextButton.setVisibility(View.GONE);
                } else {
                    this.moreButton.setVisibility(View.GONE);
                    this.sendTextButton.setVisibility(View.VISIBLE);
                }

                // A closed panel opens with expressions and the keyboard hidden.
                // An open panel showing the grid switches to expressions and keeps focus on the
                // text field. If expressions are already showing, nothing changes.
                if (this.bottomLayout.getVisibility() == View.GONE) {
                    this.rootLayout.showChild();
                    this.expressionView.setVisibility(View.VISIBLE);
                    this.moreGrid.setVisibility(View.GONE);
                    this.hideKeyboard();
                } else if (this.expressionView.getVisibility() == View.GONE) {
                    this.messageEdit.requestFocus();
                    this.expressionView.setVisibility(View.VISIBLE);
                    this.moreGrid.setVisibility(View.GONE);
                }
                break;
            case 3:
                this.messageEdit.setVisibility(View.VISIBLE);
                this.recordButton.setVisibility(View.GONE);
                this.sendButton.setImageResource(R.drawable.icon_chat);
                if ("".equals(this.messageEdit.getText().toString())) {
                    this.moreButton.setVisibility(View.VISIBLE);
                    this.sendTextButton.setVisibility(View.GONE);
                } else {
                    this.moreButton.setVisibility(View.GONE);
                    this.sendTextButton.setVisibility(View.VISIBLE);
                }

                // Mirrors mode 2 for the attachment grid, except that the text field loses focus
                // instead of gaining it.
                if (this.bottomLayout.getVisibility() == View.GONE) {
                    this.messageEdit.clearFocus();
                    this.rootLayout.showChild();
                    this.moreGrid.setVisibility(View.VISIBLE);
                    this.expressionView.setVisibility(View.GONE);
                    this.hideKeyboard();
                } else if (this.moreGrid.getVisibility() == View.GONE) {
                    this.messageEdit.clearFocus();
                    this.moreGrid.setVisibility(View.VISIBLE);
                    this.expressionView.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Sends copies of the selected messages to the chosen chat, then clears the selection. If
     * canSendTo refuses the target, the ban toast appears when the target is forbidden for this
     * role. A chatType 0 target equal to this user's id is refused. Messages go out sorted by
     * MessageIndexComparator, each through the send method for its content type, and types not
     * listed are skipped.
     */
    private void forwardMessages(String targetId, String targetName, int targetType) {
        if (this.selectedMessages == null || this.selectedMessages.size() == 0) {
            return;
        }
        if (targetId == null) {
            return;
        }

        if (!this.canSendTo(targetId, targetType)) {
            this.selectedMessages.clear();
            boolean isForbiden = RoomManager.getForbidenState(targetId);
            String role = RoomManager.getRoleOfGroup(targetId);
            if (isForbiden && !"10".equals(role) && !"20".equals(role)) {
                Toast.makeText(this, "管理员开启了禁言功能，仅群管理员可发言", Toast.LENGTH_LONG).show();
            }

            return;
        }

        if (targetType == 0 && targetId.equals(AppConstants.getUserId())) {
            Toast.makeText(this, "不能向自己发送消息", Toast.LENGTH_LONG).show();
            return;
        }

        Collections.sort(this.selectedMessages, new MessageIndexComparator(this));
        boolean success = false;
        if (this.selectedMessages != null && this.selectedMessages.size() > 0) {
            int len = this.selectedMessages.size();

            for (int i = 0; i < len; ++i) {
                ChatMessage tmpMsg = this.selectedMessages.get(i);
                int contentType = tmpMsg.getContentType();
                String content = tmpMsg.getContent();
                switch (contentType) {
                    case 0:
                        success = this.sendTextWithAt(targetId, targetName, targetType, tmpMsg.getTextContent(), true);
                        break;
                    case 1:
                        success = this.sendVoice(targetId, targetName, targetType, content, tmpMsg.getDuration());
                        break;
                    case 2:
                        // Uploaded images are forwarded by url, local ones are uploaded again.
                        if (content != null && !content.startsWith("/")) {
                            success = this.sendImage(targetId, targetName, targetType, content, tmpMsg.getSizeRatio(), tmpMsg.getImageType());
                        } else {
                            success = this.sendImageFromPath(targetId, targetName, targetType, content, tmpMsg.getLocalThumbPath());
                        }
                        break;
                    case 4:
                        success = this.sendFile(targetId, targetName, targetType, tmpMsg.getFileUrl(), tmpMsg.getFileName(), tmpMsg.getFileSize());
                        break;
                    case 5:
                        success = this.sendLocation(targetId, targetName, targetType, tmpMsg.getLocationImgHash(), null, tmpMsg.getLocationPoint());
                        break;
                    case 6: {
                        // The share's sender name is this user's group nickname for a chatType 1
                        // target, else the account name, else "未知". The share counts as sent when
                        // MessageSender returns a non-null result.
                        ChatGroupMember member = RoomManager.getGroupMemberById(targetId, AppConstants.getUserId());
                        String fromName = targetType == 1 && member != null && !TextUtils.isEmpty(member.nickname) ? member.nickname : (AppConstants.getUserInfo() != null ? AppConstants.getUserInfo().getPsnname() : "未知");
                        success = MessageSender.sendMsgShare(targetId, targetType, targetName, fromName, tmpMsg.getShareUrl(), tmpMsg.getShareTitle(), tmpMsg.getShareImage()) != null;
                        break;
                    }
                    case 7:
                        success = this.sendTip(targetId, targetName, targetType, content);
                        break;
                    case 8:
                        try {
                            // Video content is JSON. When both remote keys "mvu" and "imu" are
                            // filled, the video is forwarded as it is. Otherwise the "local"
                            // object supplies the file paths and the duration "t", and the video
                            // is sent again from the files. A JSON error counts as failure.
                            JSONObject json = new JSONObject(tmpMsg.getContent());
                            String videoUrl = json.optString("mvu");
                            String imageUrl = json.optString("imu");
                            if (!StringUtils.isEmptyOrNull(videoUrl) && !StringUtils.isEmptyOrNull(imageUrl)) {
                                success = this.forwardVideo(targetId, targetName, targetType, tmpMsg);
                                break;
                            }

                            JSONObject localJson = json.optJSONObject("local");
                            if (localJson != null) {
                                String videoPath = localJson.optString("mvu");
                                String localImage = localJson.optString("imu");
                                int videoTime = Integer.parseInt(localJson.optString("t"));
                                if (!StringUtils.isEmptyOrNull(videoPath) && !StringUtils.isEmptyOrNull(localImage)) {
                                    success = this.sendVideo(targetId, targetName, targetType, videoPath, localImage, videoTime);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            success = false;
                        }
                        break;
                    case 101:
                        success = this.sendText(targetId, targetName, targetType, content);
                        break;
                    case 201:
                        success = this.sendCard(targetId, targetName, targetType, content);
                        break;
                    default:
                        break;
                }
            }

            this.selectedMessages.clear();
            // On failure the ban toast appears only when the target is forbidden and the role is
            // neither "10" nor "20". Other failures show nothing here.
            if (success) {
                this.toast("消息已转发");
            } else {
                boolean isForbidenFlag = RoomManager.getForbidenState(targetId);
                String roleOfGroup = RoomManager.getRoleOfGroup(targetId);
                if (isForbidenFlag && !"10".equals(roleOfGroup) && !"20".equals(roleOfGroup)) {
                    Toast.makeText(this, "管理员开启了禁言功能，仅群管理员可发言", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Requests a recall by queueing a type 10 message that reuses the original id, with status 0.
     * The MessageStatusEvent handler closes the wait dialog because the original already has status 1.
     * Outside two minutes (120000 ms), only an explanation dialog is shown.
     */
    private void recallMessage(ChatMessage message) {
        if (System.currentTimeMillis() - message.getTimeStamp() < 120000L) {
            this.showWaitDialog(true);
            ChatMessage recall = new ChatMessage();
            recall.setId(message.getId());
            recall.setFrom(AppConstants.getUserId());
            recall.setTo(this.chatId);
            recall.setChatId(this.chatId);
            recall.setChatName(this.chatName);
            recall.setMessageStatus(0);
            // The recall uses the same name fallback as sends in the open chat: myNickName, then
            // the account name, then "未知".
            if (!TextUtils.isEmpty(this.myNickName)) {
                recall.setFromName(this.myNickName);
            } else if (AppConstants.getUserInfo() != null) {
                recall.setFromName(AppConstants.getUserInfo().getPsnname());
            } else {
                recall.setFromName("未知");
            }

            recall.setContentType(10);
            recall.setChatType(this.chatType);
            recall.setTimeStamp(System.currentTimeMillis());
            MessageProcessor.getInstance().enqueue(recall);
        } else {
            MeetingMessageDialog messageDialog = new MeetingMessageDialog(this, "提示", "发送时间超过2分钟的消息，不能被撤回。", false);
            messageDialog.show();
        }
    }

    /**
     * With fromContact, the passed number is ignored and the contact's mobile is looked up, which
     * requires the whitelist. A confirm dialog appears only for a non-empty number, and
     * CallDialogClickListener gets the number on OK.
     */
    void confirmCall(boolean fromContact, String number) {
        if (fromContact) {
            if (ConfigStore.isWhiteName(this)) {
                if (this.contact != null) {
                    number = ContactRepository.getInstance().getMobileById(this.contact.getId());
                    if (TextUtils.isEmpty(number)) {
                        ToastUtils.show(this.context, "无法获取联系人手机号", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(this.context, "无法获取联系人信息", Toast.LENGTH_SHORT);
                    number = null;
                }
            } else {
                ToastUtils.show(this.context, "对不起，你没有权限拨打电话", Toast.LENGTH_SHORT);
                number = null;
            }
        }

        if (!TextUtils.isEmpty(number)) {
            MeetingMessageDialog messageDialog = new MeetingMessageDialog(this.activity, "温馨提示", "你确定要拨打:" + number, true);
            messageDialog.setClickOkListener(new CallDialogClickListener(this, number, messageDialog));
            messageDialog.show();
        }
    }

    /**
     * Returns whether sending to chatId is allowed. A kicked chatType 1 member gets a toast and
     * false. A member of a forbidden group without role "10" or "20" gets false with no toast, and
     * forwardMessages shows that toast itself. An unfollowed chatType 4 channel gets a toast and
     * false. For chatType 0, only the open chat is checked against the restricted staff rule.
     * Every other case returns true.
     */
    boolean canSendTo(String chatId, int chatType) {
        if (chatType == 1) {
            if (RoomManager.getKickFlag(chatId) != 0) {
                Toast.makeText(this.activity, "抱歉！你已被移除此群", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                boolean isForbiden = RoomManager.getForbidenState(chatId);
                String role = RoomManager.getRoleOfGroup(chatId);
                if (isForbiden && !"10".equals(role) && !"20".equals(role)) {
                    return false;
                }
                return true;
            }
        } else if (chatType == 4) {
            if (!ChannelDbHelper.getInstant().isChannelFocused(chatId)) {
                Toast.makeText(this.activity, "管理员已解除您和该公众号的关注", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else {
            if (chatType == 0) {
                if (this.chatId.equals(chatId)) {
                    if (WhiteListManager.isRider() && WhiteListManager.getInstance().isWhiteList(chatId) && this.isRestrictedStaff) {
                        MeetingMessageDialog messageDialog = new MeetingMessageDialog(this, "提示", "你暂时不能向该员工发送消息", false);
                        messageDialog.show();
                        return false;
                    }
                    return true;
                }
            }

            return true;
        }
    }

    /**
     * Sends a tip (type 7). All the send methods follow the same pattern. The message gets a
     * random UUID id and status 0 until a MessageStatusEvent arrives. The sender name is myNickName in the
     * open chat or this user's group nickname elsewhere, falling back to the account name and then
     * "未知". The message is queued, and added to the visible list only when the target is the open
     * chat.
     */
    final boolean sendTip(String chatId, String chatName, int chatType, String tip) {
        boolean result = false;
        // An empty tip is dropped before canSendTo runs, so it produces no refusal toast.
        if (!TextUtils.isEmpty(tip) && this.canSendTo(chatId, chatType)) {
            ChatMessage msg = new ChatMessage();
            msg.setId(UUID.randomUUID().toString());
            msg.setFrom(AppConstants.getUserId());
            msg.setTo(chatId);
            msg.setChatId(chatId);
            msg.setChatName(chatName);
            if (this.chatId.equals(chatId)) {
                if (!TextUtils.isEmpty(this.myNickName)) {
                    msg.setFromName(this.myNickName);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            } else {
                ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
                if (member != null && !TextUtils.isEmpty(member.nickname)) {
                    msg.setFromName(member.nickname);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            }

            msg.setChatType(chatType);
            msg.setContentType(7);
            msg.setContent(tip);
            msg.setTimeStamp(System.currentTimeMillis());
            msg.setMessageStatus(0);
            MessageProcessor.getInstance().enqueue(msg);
            if (this.chatId.equals(chatId)) {
                this.messages.add(msg);
                this.adapter.notifyItemInserted(this.messages.size() - 1);
                this.layoutManager.scrollToPosition(this.messages.size() - 1);
            }

            result = true;
        }

        return result;
    }

    /**
     * Sends a text message (type 0) with any mentions that survived editing. Unless forwarding,
     * empties the input box first, and atList is cleared after each send, whether or not its
     * entries were used. A forwarded text keeps the draft and its mentions.
     */
    final boolean sendTextWithAt(String chatId, String chatName, int chatType, String text, boolean forwarding) {
        boolean result = false;
        // An empty text is dropped before canSendTo, and the box is emptied only once sending is
        // allowed, so a refused send keeps the draft.
        if (!TextUtils.isEmpty(text) && this.canSendTo(chatId, chatType)) {
            if (!forwarding) {
                this.messageEdit.setText("");
            }
            ChatMessage msg = new ChatMessage();
            msg.setId(UUID.randomUUID().toString());
            msg.setFrom(AppConstants.getUserId());
            msg.setTo(chatId);
            msg.setChatId(chatId);
            msg.setChatName(chatName);
            if (this.chatId.equals(chatId)) {
                if (!TextUtils.isEmpty(this.myNickName)) {
                    msg.setFromName(this.myNickName);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            } else {
                ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
                if (member != null && !TextUtils.isEmpty(member.nickname)) {
                    msg.setFromName(member.nickname);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            }

            msg.setChatType(chatType);
            msg.setContentType(0);
            msg.setContent(text);
            msg.setTimeStamp(System.currentTimeMillis());
            msg.setMessageStatus(0);
            // For example, atList holds "@Li " at 3 to 7 with user name "li01", and the text is
            // "hi @Li ok". substring(3, 7) is "@Li ", so "li01" is kept. A second match "wu02"
            // would give "li01,wu02" once the trailing comma is removed. An entry whose span runs
            // past the text, or no longer matches, is left out.
            if (!forwarding && this.atList != null && this.atList.size() > 0) {
                // Collect the user names of mentions still present in the text.
                StringBuilder builder = new StringBuilder();
                int size = this.atList.size();
                int length = text.length();
                for (int i = 0; i < size; i++) {
                    AtListBean bean = this.atList.get(i);
                    String atString = bean.getAtString();
                    if (!TextUtils.isEmpty(atString) && length >= bean.getEndindex()
                            && atString.equals(text.substring(bean.getStartIndex(), bean.getEndindex()))
                            && !TextUtils.isEmpty(bean.getUserName())) {
                        builder.append(bean.getUserName() + ",");
                    }
                }

                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                    msg.setAtList(builder.toString());
                }
            }

            MessageProcessor.getInstance().enqueue(msg);
            if (this.chatId.equals(chatId)) {
                this.messages.add(msg);
                this.adapter.notifyItemInserted(this.messages.size() - 1);
                this.layoutManager.scrollToPosition(this.messages.size() - 1);
            }

            if (!forwarding) {
                this.atList.clear();
            }
            result = true;
        }

        return result;
    }

    /**
     * Deletes whole mentions on backspace and returns true if any text was removed. A mention that
     * ends exactly at the cursor is deleted. A mention with the cursor or the selection end
     * strictly inside it is deleted only if its text is unchanged, and its entry is dropped either
     * way. With no mentions it sends an ordinary DEL key when enableBackspaceKey is set. With
     * mentions present but none touched, it returns false and sends nothing.
     */
    boolean deleteAtOnBackspace(boolean enableBackspaceKey) {
        boolean update = false;
        if (this.atList != null && this.atList.size() > 0) {
            int size = this.atList.size();
            int start = this.messageEdit.getSelectionStart();
            int end = this.messageEdit.getSelectionEnd();
            Editable text = this.messageEdit.getText();
            int len = text.length();
            int prefixTotalLen = 0;

            for (int i = 0; i < size; ++i) {
                AtListBean mention = this.atList.get(i);
                int atStart = mention.getStartIndex();
                int atEnd = mention.getEndindex();
                if (atEnd == start) {
                    text.delete(atStart, atEnd);
                    prefixTotalLen += atEnd - atStart;
                    this.atList.remove(i);
                    // The index and size step back because the entry at i was removed and the next
                    // one moved into its place.
                    --i;
                    --size;
                    update = true;
                } else if (atEnd > start && atStart < start || atEnd > end && atStart < end) {
                    int atLength = atEnd - atStart;
                    if (len >= atEnd && mention.getAtString().equals(text.toString().substring(atStart, atEnd))) {
                        text.delete(this.atList.get(i).getStartIndex(), this.atList.get(i).getEndindex());
                        update = true;
                        prefixTotalLen += atLength;
                    }

                    this.atList.remove(i);
                    --i;
                    --size;
                }
            }

            // Shift the mentions behind the cursor by the removed length.
            if (this.atList != null && this.atList.size() > 0) {
                size = this.atList.size();
                start = this.messageEdit.getSelectionStart();

                for (int i = 0; i < size; ++i) {
                    // For example, take "@Li hi @Wang " with mentions at 0 to 4 and 7 to 13 and
                    // the cursor at 4. The first mention is deleted, leaving "hi @Wang ", with
                    // prefixTotalLen 4 and the cursor at 0. Since 7 - 4 = 3 is at or after 0, the
                    // second mention becomes 3 to 9, where "@Wang " now sits.
                    if (this.atList.get(i).getStartIndex() - prefixTotalLen >= start) {
                        this.atList.get(i).setStartIndex(this.atList.get(i).getStartIndex() - prefixTotalLen);
                        this.atList.get(i).setEndindex(this.atList.get(i).getEndindex() - prefixTotalLen);
                    }
                }
            }
        } else if (enableBackspaceKey) {
            this.messageEdit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }

        return update;
    }

    /**
     * Called only from forwardMessages, which has already passed canSendTo for the target, so no
     * check is made here and the result is always true. setFileContent takes no arguments and runs
     * after the url, name and size are set.
     */
    private boolean sendFile(String chatId, String chatName, int chatType, String url, String name, String fileSize) {
        ChatMessage msg = new ChatMessage();
        msg.setId(UUID.randomUUID().toString());
        msg.setFrom(AppConstants.getUserId());
        msg.setTo(chatId);
        msg.setChatId(chatId);
        msg.setChatName(chatName);
        if (this.chatId.equals(chatId)) {
            if (!TextUtils.isEmpty(this.myNickName)) {
                msg.setFromName(this.myNickName);
            } else if (AppConstants.getUserInfo() != null) {
                msg.setFromName(AppConstants.getUserInfo().getPsnname());
            } else {
                msg.setFromName("未知");
            }
        } else {
            ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
            if (member != null && !TextUtils.isEmpty(member.nickname)) {
                msg.setFromName(member.nickname);
            } else if (AppConstants.getUserInfo() != null) {
                msg.setFromName(AppConstants.getUserInfo().getPsnname());
            } else {
                msg.setFromName("未知");
            }
        }

        msg.setChatType(chatType);
        msg.setContentType(4);
        msg.setFileUrl(url);
        msg.setFileName(name);
        msg.setSize(fileSize);
        msg.setFileContent();
        msg.setTimeStamp(System.currentTimeMillis());
        msg.setMessageStatus(0);
        MessageProcessor.getInstance().enqueue(msg);
        if (this.chatId.equals(chatId)) {
            this.messages.add(msg);
            this.adapter.notifyItemInserted(this.messages.size() - 1);
            this.layoutManager.scrollToPosition(this.messages.size() - 1);
        }

        return true;
    }

    /**
     * Forwards an uploaded video by copying its content JSON, ratio and parsed video data into a
     * new message with a fresh id. Like sendFile, it is reached only after forwardMessages has
     * checked the target, and it always returns true.
     */
    private boolean forwardVideo(String chatId, String chatName, int chatType, ChatMessage video) {
        ChatMessage msg = new ChatMessage();
        msg.setContent(video.getContent());
        msg.setSizeRatio(video.getSizeRatio());
        msg.setContentType(8);
        msg.setId(UUID.randomUUID().toString());
        msg.setVideoData(video.getVideoData());
        msg.setFrom(AppConstants.getUserId());
        msg.setTo(chatId);
        msg.setChatId(chatId);
        msg.setChatName(chatName);
        if (this.chatId.equals(chatId)) {
            if (!TextUtils.isEmpty(this.myNickName)) {
                msg.setFromName(this.myNickName);
            } else if (AppConstants.getUserInfo() != null) {
                msg.setFromName(AppConstants.getUserInfo().getPsnname());
            } else {
                msg.setFromName("未知");
            }
        } else {
            ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
            if (member != null && !TextUtils.isEmpty(member.nickname)) {
                msg.setFromName(member.nickname);
            } else if (AppConstants.getUserInfo() != null) {
                msg.setFromName(AppConstants.getUserInfo().getPsnname());
            } else {
                msg.setFromName("未知");
            }
        }

        msg.setChatType(chatType);
        msg.setTimeStamp(System.currentTimeMillis());
        msg.setMessageStatus(0);
        MessageProcessor.getInstance().enqueue(msg);
        if (this.chatId.equals(chatId)) {
            this.messages.add(msg);
            this.adapter.notifyItemInserted(this.messages.size() - 1);
            this.layoutManager.scrollToPosition(this.messages.size() - 1);
        }

        return true;
    }

    /**
     * Builds type 101 messages. forwardMessages uses it for type 101 so the type is kept, while
     * type 0 text goes through sendTextWithAt.
     */
    private boolean sendText(String chatId, String chatName, int chatType, String text) {
        boolean result = false;
        if (!TextUtils.isEmpty(text) && this.canSendTo(chatId, chatType)) {
            ChatMessage msg = new ChatMessage();
            msg.setId(UUID.randomUUID().toString());
            msg.setFrom(AppConstants.getUserId());
            msg.setTo(chatId);
            msg.setChatId(chatId);
            msg.setChatName(chatName);
            if (this.chatId.equals(chatId)) {
                if (!TextUtils.isEmpty(this.myNickName)) {
                    msg.setFromName(this.myNickName);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            } else {
                ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
                if (member != null && !TextUtils.isEmpty(member.nickname)) {
                    msg.setFromName(member.nickname);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            }

            msg.setChatType(chatType);
            msg.setContentType(101);
            msg.setContent(text);
            msg.setTimeStamp(System.currentTimeMillis());
            msg.setMessageStatus(0);
            MessageProcessor.getInstance().enqueue(msg);
            if (this.chatId.equals(chatId)) {
                this.messages.add(msg);
                this.adapter.notifyItemInserted(this.messages.size() - 1);
                this.layoutManager.scrollToPosition(this.messages.size() - 1);
            }

            result = true;
        }

        return result;
    }

    /**
     * Resends an image by its existing content reference, keeping ratio and image type, and queues
     * it at once with no upload. Reached only from forwardMessages after the target was checked.
     */
    private boolean sendImage(String chatId, String chatName, int chatType, String content, float sizeRatio, int imageType) {
        ChatMessage msg = new ChatMessage();
        msg.setContent(content);
        msg.setSizeRatio(sizeRatio);
        msg.setImageType(imageType);
        msg.setContentType(2);
        msg.setId(UUID.randomUUID().toString());
        msg.setFrom(AppConstants.getUserId());
        msg.setTo(chatId);
        msg.setChatId(chatId);
        msg.setChatName(chatName);
        if (this.chatId.equals(chatId)) {
            if (!TextUtils.isEmpty(this.myNickName)) {
                msg.setFromName(this.myNickName);
            } else if (AppConstants.getUserInfo() != null) {
                msg.setFromName(AppConstants.getUserInfo().getPsnname());
            } else {
                msg.setFromName("未知");
            }
        } else {
            ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
            if (member != null && !TextUtils.isEmpty(member.nickname)) {
                msg.setFromName(member.nickname);
            } else if (AppConstants.getUserInfo() != null) {
                msg.setFromName(AppConstants.getUserInfo().getPsnname());
            } else {
                msg.setFromName("未知");
            }
        }

        msg.setChatType(chatType);
        msg.setTimeStamp(System.currentTimeMillis());
        msg.setMessageStatus(0);
        MessageProcessor.getInstance().enqueue(msg);
        if (this.chatId.equals(chatId)) {
            this.messages.add(msg);
            this.adapter.notifyItemInserted(this.messages.size() - 1);
            this.layoutManager.scrollToPosition(this.messages.size() - 1);
        }

        return true;
    }

    /**
     * Sends a recorded voice file (type 1) with its duration string. The list update is posted
     * through runOnUiThread with AddMessageRunnable, so it runs on the main thread whatever thread
     * calls this method.
     */
    boolean sendVoice(String chatId, String chatName, int chatType, String voicePath, String duration) {
        boolean result = false;
        if (this.canSendTo(chatId, chatType)) {
            ChatMessage msg = new ChatMessage();
            msg.setId(UUID.randomUUID().toString());
            msg.setFrom(AppConstants.getUserId());
            msg.setTo(chatId);
            msg.setChatId(chatId);
            msg.setChatName(chatName);
            if (this.chatId.equals(chatId)) {
                if (!TextUtils.isEmpty(this.myNickName)) {
                    msg.setFromName(this.myNickName);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            } else {
                ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
                if (member != null && !TextUtils.isEmpty(member.nickname)) {
                    msg.setFromName(member.nickname);
                } else {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                }
            }

            msg.setChatType(chatType);
            msg.setContentType(1);
            msg.setContent(voicePath);
            msg.setDuration(duration);
            msg.setTimeStamp(System.currentTimeMillis());
            msg.setMessageStatus(0);
            MessageProcessor.getInstance().enqueue(msg);
            if (this.chatId.equals(chatId)) {
                this.runOnUiThread(new AddMessageRunnable(this, msg));
            }

            result = true;
        }

        return result;
    }

    /**
     * Sends a local video. The message is shown at once with its local paths and handed to
     * ImageUploadCallback for upload; it is not queued here. Returns false for a null or
     * absent file, or a refused target.
     */
    boolean sendVideo(String chatId, String chatName, int chatType, String videoPath, String imagePath, int videoTime) {
        boolean result = true;
        if (videoPath == null) {
            result = false;
        } else if (videoPath != null && new File(videoPath).exists()) {
            if (!this.canSendTo(chatId, chatType)) {
                result = false;
            } else {
                UploadImageEvent uploadInfo = new UploadImageEvent();
                int[] videoRawData = CameraVideoUtils.getVideoRawData(videoPath);
                ChatMessage msg = new ChatMessage();
                // A zero height is replaced by 1 so the ratio stays finite. The ratio then equals
                // the width.
                if (videoRawData[1] == 0) {
                    videoRawData[1] = 1;
                }

                // Width over height, rounded half up to four places. For example, 1280 by 720
                // gives 1.7777… and is stored as 1.7778.
                float ratio = new BigDecimal(videoRawData[0] * 1.0 / videoRawData[1]).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
                Log.d("test", "send w=" + videoRawData[0] + " h=" + videoRawData[1] + " r=" + ratio);
                msg.setSizeRatio(ratio);
                msg.setContentType(8);
                msg.setId(UUID.randomUUID().toString());
                Log.d("test", "msg.id = " + msg.getId());
                try {
                    // The local paths, ratio, duration and sender id go under "local". This is the
                    // same key forwardMessages reads when it resends a video from its files, and
                    // VideoMessageInfo.parse reads this content next.
                    JSONObject json = new JSONObject();
                    JSONObject localJson = new JSONObject();
                    localJson.put("mvu", videoPath);
                    localJson.put("imu", imagePath);
                    localJson.put("r", "" + ratio);
                    localJson.put("t", "" + videoTime);
                    localJson.put("senderId", AppConstants.getUserId());
                    json.put("local", localJson);
                    msg.setContent(json.toString());
                    msg.setSizeRatio(ratio);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                msg.setVideoData(VideoMessageInfo.parse(msg.getContent()));
                msg.setFrom(AppConstants.getUserId());
                msg.setTo(chatId);
                msg.setChatId(chatId);
                msg.setChatName(chatName);
                if (this.chatId.equals(chatId)) {
                    if (!TextUtils.isEmpty(this.myNickName)) {
                        msg.setFromName(this.myNickName);
                    } else if (AppConstants.getUserInfo() != null) {
                        msg.setFromName(AppConstants.getUserInfo().getPsnname());
                    } else {
                        msg.setFromName("未知");
                    }
                } else {
                    ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
                    if (member != null && !TextUtils.isEmpty(member.nickname)) {
                        msg.setFromName(member.nickname);
                    } else if (AppConstants.getUserInfo() != null) {
                        msg.setFromName(AppConstants.getUserInfo().getPsnname());
                    } else {
                        msg.setFromName("未知");
                    }
                }

                msg.setChatType(chatType);
                msg.setTimeStamp(System.currentTimeMillis());
                msg.setMessageStatus(0);
                uploadInfo.setImageMsg(msg);
                if (this.chatId.equals(chatId)) {
                    this.messages.add(msg);
                    this.adapter.notifyItemInserted(this.messages.size() - 1);
                    this.layoutManager.scrollToPosition(this.messages.size() - 1);
                }

                // The upload starts by requesting a token. ImageUploadCallback receives it along
                // with uploadInfo, which holds the message.
                TokenManager.getInstance().getToken(new ImageUploadCallback(this, uploadInfo));
            }
        } else {
            this.toast("视频不存在，无法上传");
            result = false;
        }

        return result;
    }

    /**
     * Sends a location and needs a non-null point. With a map image hash the message is queued at
     * once. Otherwise SingleMessageUploadCallback uploads imgFile first.
     */
    private boolean sendLocation(String chatId, String chatName, int chatType, String imgHash, String imgFile, MyLatLonPoint point) {
        boolean result = false;
        if (this.canSendTo(chatId, chatType) && point != null) {
            UploadImageEvent uploadInfo = new UploadImageEvent();
            ChatMessage msg = new ChatMessage();
            msg.setLocationPoint(point);
            msg.setLocationImgFile(imgFile);
            msg.setContentType(5);
            msg.setId(UUID.randomUUID().toString());
            msg.setFrom(AppConstants.getUserId());
            msg.setTo(chatId);
            msg.setChatId(chatId);
            msg.setChatName(chatName);
            if (this.chatId.equals(chatId)) {
                if (!TextUtils.isEmpty(this.myNickName)) {
                    msg.setFromName(this.myNickName);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            } else {
                ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
                // For targets other than the open chat, the group nickname is used only when the
                // target is chatType 1.
                if (chatType == 1 && member != null && !TextUtils.isEmpty(member.nickname)) {
                    msg.setFromName(member.nickname);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            }

            msg.setChatType(chatType);
            msg.setTimeStamp(System.currentTimeMillis());
            msg.setMessageStatus(0);
            uploadInfo.setImageMsg(msg);
            if (this.chatId.equals(chatId)) {
                this.messages.add(msg);
                this.adapter.notifyItemInserted(this.messages.size() - 1);
                this.layoutManager.scrollToPosition(this.messages.size() - 1);
            }

            // An already uploaded map image is reused, otherwise it is uploaded first.
            if (!TextUtils.isEmpty(imgHash)) {
                msg.setLocationImgHash(imgHash);
                msg.locationData2Content();
                MessageProcessor.getInstance().enqueue(msg);
            } else {
                TokenManager.getInstance().getToken(new SingleMessageUploadCallback(this, uploadInfo));
            }

            result = true;
        }

        return result;
    }

    /**
     * Sends each existing image as a type 2 message. A ".gif" suffix sets image type 1, and
     * getImageRatio gives the size ratio. It then requests one upload token for the whole batch
     * through MessageListUploadCallback. thumbPaths needs an entry for every index of imagePaths.
     * A missing file shows a toast and makes the result false, but the other images are still
     * sent. An empty list returns false and makes no request.
     */
    private boolean sendImages(String chatId, String chatName, int chatType, List<String> imagePaths, List<String> thumbPaths) {
        boolean result = false;
        if (this.canSendTo(chatId, chatType) && imagePaths != null && thumbPaths != null) {
            List<UploadImageEvent> uploadInfos = new ArrayList<>();
            int size = imagePaths.size();
            if (size != 0) {
                result = true;
                for (int i = 0; i < size; i++) {
                    String path = imagePaths.get(i);
                    if (path != null && new File(path).exists()) {
                        UploadImageEvent uploadInfo = new UploadImageEvent();
                        ChatMessage msg = new ChatMessage();
                        msg.setContent(imagePaths.get(i));
                        if (path.endsWith(".gif")) {
                            msg.setImageType(1);
                        } else {
                            msg.setImageType(0);
                        }

                        msg.setSizeRatio(getImageRatio(imagePaths.get(i)));
                        msg.setLocalThumbPath(thumbPaths.get(i));
                        msg.setContentType(2);
                        msg.setId(UUID.randomUUID().toString());
                        msg.setFrom(AppConstants.getUserId());
                        msg.setTo(chatId);
                        msg.setChatId(chatId);
                        msg.setChatName(chatName);
                        if (this.chatId.equals(chatId)) {
                            if (!TextUtils.isEmpty(this.myNickName)) {
                                msg.setFromName(this.myNickName);
                            } else if (AppConstants.getUserInfo() != null) {
                                msg.setFromName(AppConstants.getUserInfo().getPsnname());
                            } else {
                                msg.setFromName("未知");
                            }
                        } else {
                            ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
                            if (member != null && !TextUtils.isEmpty(member.nickname)) {
                                msg.setFromName(member.nickname);
                            } else if (AppConstants.getUserInfo() != null) {
                                msg.setFromName(AppConstants.getUserInfo().getPsnname());
                            } else {
                                msg.setFromName("未知");
                            }
                        }

                        msg.setChatType(chatType);
                        msg.setTimeStamp(System.currentTimeMillis());
                        msg.setMessageStatus(0);
                        uploadInfo.setImageMsg(msg);
                        if (this.chatId.equals(chatId)) {
                            this.messages.add(msg);
                            this.adapter.notifyItemInserted(this.messages.size() - 1);
                            this.layoutManager.scrollToPosition(this.messages.size() - 1);
                        }

                        uploadInfos.add(uploadInfo);
                    } else {
                        this.toast("图片不存在，无法上传");
                        result = false;
                    }
                }

                TokenManager.getInstance().getToken(new MessageListUploadCallback(this, uploadInfos));
            }
        }

        return result;
    }

    /**
     * Sends card content as type 201. forwardMessages uses it to pass cards on to another chat.
     */
    private boolean sendCard(String chatId, String chatName, int chatType, String card) {
        boolean result = false;
        if (!TextUtils.isEmpty(card) && this.canSendTo(chatId, chatType)) {
            ChatMessage msg = new ChatMessage();
            msg.setId(UUID.randomUUID().toString());
            msg.setFrom(AppConstants.getUserId());
            msg.setTo(chatId);
            msg.setChatId(chatId);
            msg.setChatName(chatName);
            if (this.chatId.equals(chatId)) {
                if (!TextUtils.isEmpty(this.myNickName)) {
                    msg.setFromName(this.myNickName);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            } else {
                ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
                if (member != null && !TextUtils.isEmpty(member.nickname)) {
                    msg.setFromName(member.nickname);
                } else if (AppConstants.getUserInfo() != null) {
                    msg.setFromName(AppConstants.getUserInfo().getPsnname());
                } else {
                    msg.setFromName("未知");
                }
            }

            msg.setChatType(chatType);
            msg.setContentType(201);
            msg.setContent(card);
            msg.setTimeStamp(System.currentTimeMillis());
            msg.setMessageStatus(0);
            MessageProcessor.getInstance().enqueue(msg);
            if (this.chatId.equals(chatId)) {
                this.messages.add(msg);
                this.adapter.notifyItemInserted(this.messages.size() - 1);
                this.layoutManager.scrollToPosition(this.messages.size() - 1);
            }

            result = true;
        }

        return result;
    }

    /**
     * Wraps one local image and its thumbnail into single-item lists for sendImages.
     * forwardMessages uses it for images whose content is still a local path.
     */
    final boolean sendImageFromPath(String chatId, String chatName, int chatType, String imagePath, String thumbPath) {
        boolean result;
        if (!this.canSendTo(chatId, chatType)) {
            result = false;
        } else {
            List<String> imagePaths = new ArrayList<>();
            List<String> thumbPaths = new ArrayList<>();
            imagePaths.add(imagePath);
            thumbPaths.add(thumbPath);
            result = this.sendImages(chatId, chatName, chatType, imagePaths, thumbPaths);
        }

        return result;
    }

}
