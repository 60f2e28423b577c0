/*
 * Shows the current user's chat rooms as a list and keeps it in step with events from the default
 * EventBus. Two lists are kept: roomInfos holds every known room, hidden ones included, and
 * visibleRooms holds only shown rooms and backs the adapter, so handlers edit both together. Rooms
 * are looked up through findRoom, which matches by ChatSession equality. Handlers move a room to
 * the front of both lists on new or sent messages, or patch its name, icon, counts and status in
 * place, then call refreshList to redraw on the UI thread. onCreate loads the rooms and registers
 * for events before onCreateView builds the views, and onDestroy unregisters.
 */
package me.ele.qichat.core.mqtt.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaza.mqttsdk.MQTTUtil;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.support.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.base.MainActivityFragment;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.ConflictDialogs;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.event.ChannelChangeMessage;
import me.ele.qichat.core.mqtt.event.ChannelRef;
import me.ele.qichat.core.mqtt.event.HideRoomEvent;
import me.ele.qichat.core.mqtt.event.ClearMessagesEvent;
import me.ele.qichat.core.mqtt.event.ClearNewMsgCountEvent;
import me.ele.qichat.core.mqtt.event.InsertRoomEvent;
import me.ele.qichat.core.mqtt.event.DeleteMessageEvent;
import me.ele.qichat.core.mqtt.event.ReceivePushEvent;
import me.ele.qichat.core.mqtt.event.DeleteRoomEvent;
import me.ele.qichat.core.mqtt.event.ConnectStatus;
import me.ele.qichat.core.mqtt.event.NewMessageEvent;
import me.ele.qichat.core.mqtt.event.RevokeMessageEvent;
import me.ele.qichat.core.mqtt.event.SendMessageEvent;
import me.ele.qichat.core.mqtt.event.RoomInfosEvent;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.mqtt.event.system.GroupHeadImageEvent;
import me.ele.qichat.core.mqtt.event.system.RoomNameChangedEvent;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.message.ChatSession;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.push.PushManager2;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListFragment extends MainActivityFragment {

    /**
     * The adapter is constructed with this list, so rooms are added to and removed from it in
     * place rather than by assigning a new list.
     */
    List<ChatSession> visibleRooms;
    ListView msgListView;
    RoomListAdapter adapter;
    View emptyView;
    private TextView tipsView;
    /**
     * Every room for this user, shown or hidden, as returned by RoomManager or an empty list when
     * that returned null.
     */
    private List<ChatSession> roomInfos;

    FloatingActionButton chatFab, channelFab;
    FloatingActionMenu actionMenu;


    /**
     * One listener serves both floating buttons and is given this fragment to act on the click.
     */
    private View.OnClickListener fabClickListener = new CreateRoomClickListener(this);

    /**
     * Builds a probe ChatSession with the id, type and current user as owner and finds the stored
     * instance with indexOf, so matching follows ChatSession.equals. Returns the stored object
     * rather than the probe, so callers can mutate it; returns null when no room matches or before
     * loadRooms has run.
     */
    final ChatSession findRoom(String roomId, int chatType) {
        if (this.roomInfos != null) {
            ChatSession room = new ChatSession();
            room.setChatId(roomId);
            room.setChatType(chatType);
            room.setOwner(AppConstants.getUserId());
            int idx = this.roomInfos.indexOf(room);
            return idx >= 0 ? this.roomInfos.get(idx) : null;
        }
        return null;
    }

    /**
     * Posts the redraw to the UI thread through getActivity(), so it is only meaningful while the
     * fragment is attached.
     */
    final void refreshList() {
        getActivity().runOnUiThread(new RefreshListRunnable(this));
    }

    private void initViews(View rootView) {

        msgListView = (ListView) rootView.findViewById(R.id.msglistView);
        tipsView = (TextView) rootView.findViewById(R.id.tvTips);
        emptyView = rootView.findViewById(R.id.emptyView);
        // visibleRooms has already been filled by onCreate, so the first layout shows the existing
        // rooms.
        adapter = new RoomListAdapter(getActivity(), visibleRooms);
        msgListView.setAdapter(adapter);
        // Only the -1 status is shown at once here; other states wait for a ConnectStatus event to
        // call onConnStatusChanged.
        if (MQTTUtil.STATUS_CONN == -1) {
            onConnStatusChanged();
        }
        tipsView.setOnClickListener(new ConnStatusClickListener(this));
        msgListView.setOnItemClickListener(new ChatItemClickListener2(this));
        // Chooses between the list and the empty placeholder; RefreshListRunnable repeats this
        // check on every refresh.
        if (adapter.getCount() == 0) {
            msgListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            msgListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // 添加上下文菜单
        registerContextMenu();
        rootView.findViewById(R.id.ll_search).setOnClickListener(new OpenContactSearchListener(this));
        initFloatingButtons(rootView);
    }


    private void loadGroupName(String groupId) {
        ChatApi2.queryGroupName(groupId, new RoomInfoLoadCallback(this, groupId));
    }

    /**
     * Folds one message into the room list: it finds or creates the room, detaches it from both
     * lists, updates name, preview, time and unread count, and reinserts it at index 0 of both
     * lists so the latest activity is on top. A message without a chat id is ignored.
     */
    private void updateRoomWithMessage(ChatMessage message) {
        String roomId = message.getChatId();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        int contentType = message.getContentType();
        ChatSession room = findRoom(message.getChatId(), message.getChatType());
        int newMsgCount = 0;
        boolean atMe = false;
        // The unread count grows by 1 only when the room is not the one currently open (compared
        // by identity with RoomManager's current room), the message is not a system message, and
        // it is neither read nor sent by this user. For example, an unread text received in a
        // background room adds 1.
        if (RoomManager.getCurChatRoom() != null && room == RoomManager.getCurChatRoom()) {
            newMsgCount = 0;
        } else if (message.isSystemMsg()) {
            newMsgCount = 0;
        } else if (message.isRead() || message.isSend()) {
            newMsgCount = 0;
        } else {
            newMsgCount = 1;
        }

        // The at-me flag is only raised when the message also counts as unread, so a mention in
        // the open room does not mark the row.
        if (message.containAtMe() && newMsgCount > 0) {
            atMe = true;
        }
        if (room == null) {
            room = new ChatSession();
            room.setChatId(message.getChatId());
            room.setChatType(message.getChatType());
            int groupType = message.getGroupType();
            if (contentType == 11) {
                // The group type is compared as a string, and both branches turn push off, so
                // group types 1 and 2 behave alike; for content type 11, the role is "10" when the
                // sender is the current user and "30" otherwise.
                if ("2".equals("" + groupType)) {
                    room.setReceivePush(false);
                } else if ("1".equals("" + groupType)) {
                    room.setReceivePush(false);
                }
                String from = message.getFrom();
                if (from != null && from.equals(AppConstants.getUserId())) {
                    room.setRole("10");
                } else {
                    room.setRole("30");
                }
            }
        } else {
            // An existing room is removed from both lists first, so the add at index 0 below moves
            // it instead of duplicating it.
            this.roomInfos.remove(room);
            this.visibleRooms.remove(room);
        }
        // System messages set the name from the content for content type 13 and from the chat name
        // for types 11 and 17; type 11 also copies the group type and marks the room forbidden
        // when the gag flag is "1".
        if (message.isSystemMsg()) {
            if (contentType == 13) {
                room.setDisplayName(message.getContent());
            } else if (contentType == 11) {
                room.setDisplayName(message.getChatName());
                room.setGroupType(""+ message.getGroupType());
                room.setForbiden("1".equals(message.getIsGag()));
            } else if (contentType == 17) {
                room.setDisplayName(message.getChatName());
            }
        } else {
            // Non-system messages fill a name only when none is set. A sent message tries the chat
            // name, then the recipient name, then, for chat type 0, the contact's name. A received
            // message in chat type 0, 3 or 4 uses the sender's name.
            if (TextUtils.isEmpty(room.getDisplayName())) {
                if (message.isSend()) {
                    if (!TextUtils.isEmpty(message.getChatName())) {
                        room.setDisplayName(message.getChatName());
                    } else if (!TextUtils.isEmpty(message.getToName())) {
                        room.setDisplayName(message.getToName());
                    } else if (message.getChatType() == 0) {
                        Contact contact = ContactRepository.getInstance().getContactByUserid(message.getChatId());
                        if (contact != null) {
                            room.setDisplayName(contact.getPsnname());
                        }
                    }
                } else if (message.getChatType() == 0 ||
                        message.getChatType() == 3 ||
                        message.getChatType() == 4) {
                    room.setDisplayName(message.getFromName());
                }
            }
        }
        // A type-1 room still without a name after the steps above has its name requested from the
        // server; the answer arrives later through the callback.
        if (message.getChatType() == 1 && TextUtils.isEmpty(room.getDisplayName())) {
            loadGroupName(room.getChatId());
        }

        // Only displayable messages change the preview, time and counts; other messages still
        // reorder the room and unhide it below.
        if (message.needDisplay()) {
            // For chat type 3, the content is JSON: a content of {"content":"hi","img":"a.png"}
            // becomes text hi with image URL a.png. On a parse failure, the raw content is kept.
            if (message.getChatType() == 3) {
                try {
                    JSONObject contentJson = new JSONObject(message.getContent());
                    String text = contentJson.optString("content", "");
                    message.setContent(text);
                    String img = contentJson.optString("img", "");
                    message.setImgUrl(img);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            room.setLastMessage(message);
            room.setTimeStamp(message.getTimeStamp());
            // Adds to the stored count, so three background messages give 3 until a
            // ClearNewMsgCountEvent resets it.
            room.setNewMessageCount(room.getNewMessageCount() + newMsgCount);
            if (atMe) {
                room.setContainAtMe(true);
            }
            room.setOwner(AppConstants.getUserId());
        }
        // Any message unhides a room that was hidden.
        if (!room.isShow()) {
            room.setShow(true);
        }
        // Reinsertion at the head of both lists is what orders the rooms by latest message.
        this.roomInfos.add(0, room);
        this.visibleRooms.add(0, room);

        // A type-3 room fetches its detail only when RoomManager has no icon stored for it.
        if (room.getChatType() == 3) {
            String icon = RoomManager.getSystemDetailIcon(room.getChatId());
            if (TextUtils.isEmpty(icon)) {
                loadSystemDetail(roomId);
            }
        }

        // A type-4 room without a channel or name loads it; the synchronous lookup in loadChannel
        // means the channel can be read straight away, and its name is copied onto the message
        // and, if still missing, onto the room.
        if (room.getChatType() == 4) {
            if (room.getChannel() == null || TextUtils.isEmpty(room.getDisplayName())) {
                loadChannel(room);
                ChannelBean channelBean = room.getChannel();
                if (channelBean != null) {
                    message.setChatName(channelBean.getName());

                    if (TextUtils.isEmpty(room.getDisplayName())) {
                        room.setDisplayName(channelBean.getName());
                    }
                }
            }
        }
    }

    /**
     * The count is not changed here; the ClearNewMsgCountEvent handler below zeroes it and the
     * at-me flag when that event is posted. Nothing is queued when the count is already 0.
     */
    private void markRoomRead(ChatSession room) {
        if (room.getNewMessageCount() != 0) {
            MessageProcessor.getInstance().enqueue(new ClearNewMsgCountEvent(room.getChatId(), room.getChatType()));
        }
    }

    private void registerContextMenu() {
        msgListView.setOnCreateContextMenuListener(new DeleteChatMenuListener(this));
    }


    private void initFloatingButtons(View view) {
        actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam);
        channelFab = (FloatingActionButton) view.findViewById(R.id.fab_channel);
        chatFab = (FloatingActionButton) view.findViewById(R.id.fab_chat);
        actionMenu.setMenuButtonShowAnimation(AnimationUtils.
                loadAnimation(getActivity(), R.anim.show_from_bottom));
        actionMenu.setMenuButtonHideAnimation(AnimationUtils.
                loadAnimation(getActivity(), R.anim.hide_to_bottom));
        channelFab.setOnClickListener(fabClickListener);
        chatFab.setOnClickListener(fabClickListener);
        msgListView.setOnScrollListener(new MenuScrollListener(this));
    }

    private void loadSystemDetail(String chatId) {
        ChatApi2.getSystemChatDetail(chatId, new SystemIconLoadCallback(this, chatId));
    }

    /**
     * Issues two lookups: an asynchronous one whose callback is given the room, and a direct one
     * whose result is stored on the room at once, so callers can read getChannel() immediately
     * afterwards.
     */
    private void loadChannel(ChatSession room) {
        ChannelDbHelper dbHelper = ChannelDbHelper.getInstant();
        dbHelper.getChannelById(room.getChatId(), new RoomRenameCallback(this, room));
        room.setChannel(dbHelper.getChannelById(room.getChatId()));
    }

    /**
     * Takes RoomManager's list as roomInfos and builds visibleRooms from its shown entries. A null
     * result becomes an empty list, so later handlers can add to it without null checks. This must
     * run before initViews hands visibleRooms to the adapter.
     */
    private void loadRooms() {
        this.roomInfos = RoomManager.getRoomInfos();
        this.visibleRooms = new ArrayList<>();
        if (this.roomInfos != null) {
            for (ChatSession room : this.roomInfos) {
                if (room.isShow()) {
                    this.visibleRooms.add(room);
                }
            }
        } else {
            this.roomInfos = new ArrayList<>();
        }
    }

    @Override
    public String getPageName() {
        return "消息列表页";
    }


    /**
     * Maps the global MQTTUtil.STATUS_CONN to the tip bar: -2 opens the conflict dialog, -1 asks
     * the user to tap to reconnect, 0 says a connection is in progress, and 1 hides the bar. Any
     * other value changes nothing, and nothing happens before initViews has set tipsView.
     */
    public void onConnStatusChanged() {
        if (tipsView != null) {
            switch (MQTTUtil.STATUS_CONN) {
                case -2:
                    ConflictDialogs.showConflictDialog(getActivity(), new MenuCloseCallback(this));
                    break;
                case -1:
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("无法建立连接，请点击重连");
                    break;
                case 0:
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("正在连接中，请稍等");
                    break;
                case 1:
                    tipsView.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The menu position indexes visibleRooms, the list the adapter shows.
        ChatSession room = visibleRooms.get(menuInfo.position);

        // Item 0 queues a HideRoomEvent and also hides the row locally at once; item 1 marks the
        // room read through markRoomRead.
        switch (item.getItemId()) {
            case 0:
                MessageProcessor.getInstance().enqueue(new HideRoomEvent(room.getChatId(), room.getChatType()));
                room.setShow(false);
                this.visibleRooms.remove(room);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                markRoomRead(room);
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rooms are loaded before registering, so handlers find both lists in place, and
        // onCreateView relies on them too.
        loadRooms();
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_msg_list, null);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so a destroyed fragment no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The message content carries the new name, and the list is refreshed even when no matching
     * room exists.
     */
    public void onEventMainThread(RoomNameChangedEvent msg) {
        if (msg.getMessage() != null) {
            ChatSession room = findRoom(msg.getMessage().getChatId(), msg.getMessage().getChatType());
            if (room != null) {
                room.setDisplayName(msg.getMessage().getContent());
            }
            refreshList();
        }
    }

    public void onEventMainThread(GroupHeadImageEvent imageInfo) {
        if (imageInfo.getGroupId() != null) {
            // Group head images are always matched as chat type 1.
            ChatSession room = findRoom(imageInfo.getGroupId(), 1);
            if (room != null) {
                room.setHeadImage(imageInfo.getImageHash());
                refreshList();
            }
        }
    }

    public void onEventMainThread(ChannelChangeMessage channelChange) {
        ChatSession room = findRoom(channelChange.getChatId(), channelChange.getChatType());
        if (room != null) {
            // The adapter applies the new head image itself; no list refresh is posted.
            adapter.onHeadImageChange(room, channelChange.getUrl());
        }
    }

    public void onEventMainThread(ChannelRef channelRef) {
        ChannelBean channel = channelRef.getChannel();
        if (channel != null) {
            // Channels are matched as chat type 4 by channel id. A non-empty name triggers
            // notifyDataSetChanged, while a non-empty avatar URL is handed to the adapter.
            ChatSession room = findRoom(channel.getId(), 4);
            if (room != null) {
                if (!TextUtils.isEmpty(channel.getName())) {
                    room.setDisplayName(channel.getName());
                    adapter.notifyDataSetChanged();
                }
                if (!TextUtils.isEmpty(channel.getAvtUrl())) {
                    adapter.onHeadImageChange(room, channel.getAvtUrl());
                }
            }
        }
    }

    public void onEventMainThread(ClearMessagesEvent info) {
        if (info.getChatId() != null) {
            ChatSession room = findRoom(info.getChatId(), info.getChatType());
            if (room != null) {
                // Clearing drops only the preview; the room stays in both lists, and the adapter
                // is notified only when the room is visible.
                room.setLastMessage(null);
                if (this.visibleRooms.contains(room) && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void onEventMainThread(ClearNewMsgCountEvent event) {
        ChatSession room = findRoom(event.getChatId(), event.getChatType());
        if (room != null) {
            // Resets both the unread count and the at-me flag set by updateRoomWithMessage.
            room.setNewMessageCount(0);
            room.setContainAtMe(false);
            refreshList();
        }
    }

    public void onEventMainThread(InsertRoomEvent event) {
        String chatId = event.getChatId();
        if (!TextUtils.isEmpty(chatId)) {
            // Creates only a room that is not yet known, stamped with the current time and placed
            // first; a duplicate insert is ignored.
            if (findRoom(chatId, event.getChatType()) == null) {
                ChatSession room = new ChatSession();
                room.setChatId(chatId);
                room.setChatType(event.getChatType());
                room.setDisplayName(event.getDisplayName());
                room.setTimeStamp(System.currentTimeMillis());
                room.setOwner(AppConstants.getUserId());
                room.setRole(event.getRole());
                this.roomInfos.add(0, room);
                this.visibleRooms.add(0, room);
                refreshList();
            }

        }
    }

    public void onEventMainThread(DeleteMessageEvent event) {
        ChatSession room = findRoom(event.getChatId(), event.getChatType());
        String msgId = event.getMsgId();
        // Only when the deleted message is the room's preview is the preview replaced, using the
        // last message and time RoomManager has stored for the room.
        if (room != null && msgId != null && room.getLastMessage() != null && msgId.equals(room.getLastMessage().getId())) {
            ChatSession storedRoom = RoomManager.getRoomInfo(event.getChatId(), AppConstants.getUserId(), event.getChatType());
            if (storedRoom != null) {
                room.setLastMessage(storedRoom.getLastMessage());
                room.setTimeStamp(storedRoom.getTimeStamp());
                refreshList();
            }
        }
    }

    public void onEventMainThread(DeleteRoomEvent event) {
        // Notifications tagged with the chat id are cleared whether or not the room is in the
        // list, and MainActivity's corner count is updated afterwards.
        PushManager2.clearNotificationByTag(getActivity(), event.getChatId());
        ChatSession room = findRoom(event.getChatId(), event.getChatType());
        if (room != null) {
            // Deleting removes the room from both lists, unlike hiding, which keeps it in
            // roomInfos with show turned off.
            this.roomInfos.remove(room);
            this.visibleRooms.remove(room);
            refreshList();
        }
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateCornerNumber();
        }
    }

    public void onEventMainThread(HideRoomEvent event) {
        PushManager2.clearNotificationByTag(getActivity(), event.getChatId());
        ChatSession room = findRoom(event.getChatId(), event.getChatType());
        if (room != null) {
            room.setShow(false);
            room.setNewMessageCount(0);
            this.visibleRooms.remove(room);
            refreshList();
        }
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateCornerNumber();
        }
    }

    /**
     * Merges a server list of rooms, with every entry forced to chat type 1 and this user as owner
     * before contains, so equality can match stored entries. Known rooms get their name, group
     * type and head image overwritten. New rooms are shown with push off when their group type is
     * 1 or 2, and are otherwise added hidden. A null or empty list changes nothing.
     */
    public void onEventMainThread(RoomInfosEvent msg) {
        List<ChatSession> roomInfos = msg.getRoomInfos();
        if (roomInfos != null && !roomInfos.isEmpty()) {
            if (this.roomInfos == null) {
                this.roomInfos = new ArrayList<>();
                this.visibleRooms = new ArrayList<>();
            }
            boolean change = false;
            for (ChatSession info : roomInfos) {
                info.setOwner(AppConstants.getUserId());
                info.setChatType(1);
                if (this.roomInfos.contains(info)) {
                    ChatSession room = this.roomInfos.get(this.roomInfos.indexOf(info));
                    room.setDisplayName(info.getDisplayName());
                    room.setGroupType(info.getGroupType());
                    room.setHeadImage(info.getHeadImage());
                    change = true;
                } else {
                    if (("1").equals(info.getGroupType()+"") || ("2").equals(info.getGroupType()+"")) {
                        info.setShow(true);
                        info.setReceivePush(false);
                        visibleRooms.add(info);
                        change = true;
                    } else {
                        info.setShow(false);
                    }

                    this.roomInfos.add(info);
                }
            }
            // Any stored type-1 room absent from the incoming list gets kick flag 1; this alone
            // does not set change.
            for (ChatSession roomInfo : this.roomInfos) {
                if (roomInfo.getChatType() == 1 && !roomInfos.contains(roomInfo)) {
                    roomInfo.setKickFlag(1);
                }
            }
            // Redraws only when a known room was updated or a visible room was added; adding
            // hidden rooms or kick flags alone posts no refresh.
            if (change) {
                refreshList();
            }
        }
    }

    public void onEventMainThread(MessageStatusEvent result) {
        String roomId = result.getChatId();
        String msgId = result.getMsgId();
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(msgId)) {
            ChatSession room = findRoom(roomId, result.getChatType());
            // Success maps to status 1 and failure to 2, applied only when the message is the
            // room's current preview.
            int msgStatus = result.isSuccess() ? 1 : 2;
            if (room != null) {
                if (room.getLastMessage() != null && msgId.equals(room.getLastMessage().getId())) {
                    room.getLastMessage().setMessageStatus(msgStatus);
                    refreshList();
                }
            }
        }
    }

    public void onEventMainThread(ReceivePushEvent setting) {
        if (setting.getChatId() != null) {
            // Matches on chat id alone, ignoring chat type, and stops at the first room found.
            for (ChatSession room : roomInfos) {
                if (setting.getChatId().equals(room.getChatId())) {
                    room.setReceivePush(setting.isReceivePush());
                    refreshList();
                    break;
                }
            }
        }
    }

    public void onEventMainThread(ConnectStatus msg) {
        Logger.i("ly", "change status==" + msg.getConnectStatus());
        // The status is read again from MQTTUtil.STATUS_CONN rather than taken from the event.
        onConnStatusChanged();
    }

    public void onEventMainThread(NewMessageEvent msg) {
        if (msg.getMessage() != null) {
            // Updates the lists, redraws, then refreshes MainActivity's corner count.
            updateRoomWithMessage(msg.getMessage());
            refreshList();
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).updateCornerNumber();
            }
        }
    }

    public void onEventMainThread(RevokeMessageEvent event) {
        if (event.getMessage() != null) {
            ChatSession refreshRoom = findRoom(event.getMessage().getChatId(),
                    event.getMessage().getChatType());
            if (refreshRoom != null) {
                // Only a revoked preview is rewritten: own messages read as revoked by you, others
                // as the sender's name followed by the revoked notice, and the content type is set
                // to 10.
                if (refreshRoom.getLastMessage() != null
                        && refreshRoom.getLastMessage().getId()
                        .equals(event.getMessage().getId())) {
                    ChatMessage refreshMsg = refreshRoom.getLastMessage();
                    if (refreshMsg.isSend()) {
                        refreshMsg.setContent("你撤回了一条消息");
                    } else {
                        refreshMsg.setContent(refreshMsg.getFromName()
                                + " 撤回了一条消息");
                    }
                    refreshMsg
                            .setContentType(10);
                    refreshList();
                }
            }
        }
    }

    /**
     * Works like updateRoomWithMessage but without unread counting or name lookups: an unknown
     * room takes the message's chat name, then the room is moved to the head of both lists and
     * unhidden.
     */
    public void onEventMainThread(SendMessageEvent msg) {
        ChatMessage message = msg.getMessage();
        if (message != null && !TextUtils.isEmpty(message.getChatId())) {
            ChatSession room = findRoom(message.getChatId(), message.getChatType());
            if (room == null) {
                room = new ChatSession();
                room.setChatId(message.getChatId());
                room.setChatType(message.getChatType());
                room.setDisplayName(message.getChatName());
            } else {
                this.roomInfos.remove(room);
                this.visibleRooms.remove(room);
            }
            room.setLastMessage(message);
            room.setTimeStamp(message.getTimeStamp());
            room.setOwner(AppConstants.getUserId());
            if (!room.isShow()) {
                room.setShow(true);
            }
            this.roomInfos.add(0, room);
            this.visibleRooms.add(0, room);
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the floating menu without animation when the fragment stops, so it is not found
        // open on return.
        if (actionMenu != null && actionMenu.isOpened()) {
            actionMenu.close(false);
        }
    }
}
