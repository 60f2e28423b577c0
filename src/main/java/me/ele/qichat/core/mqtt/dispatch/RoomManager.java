/*
 * Keeps an in-memory cache of the logged-in user's chat sessions and mirrors each change to it
 * into MessageDatabase, so list screens read the cache while messages and group members live in
 * the database. init loads all sessions into roomInfos and copies the shown ones into showRooms;
 * both lists hold the same ChatSession objects, so an edit made through getRoomInfo is seen by
 * both. Incoming messages go through saveNormalMessage or saveSysMessage, which create a session
 * on first contact, update preview, unread count and visibility, and move the session to the
 * front. Most methods use database directly, so init must first run with a non-null Context, and
 * deinit drops all state. List getters hand out clones so callers cannot alter the cache.
 */
package me.ele.qichat.core.mqtt.dispatch;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.event.LoadMessagesEvent;
import me.ele.qichat.core.mqtt.event.MarkSendingFailedEvent;
import me.ele.qichat.core.mqtt.event.group.GroupResult;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.message.ChatSession;
import me.ele.qichat.core.sync.ContactRepository;

import com.support.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomManager {

    /**
     * The session the user has open. saveNormalMessage compares it with == against the cached
     * session, so it must be the very object held in roomInfos, which setCurChatRoom ensures by
     * taking it from that list.
     */
    private static ChatSession curChatRoom;

    /**
     * Every session of the logged-in user and the list getRoomInfo searches. Saves move a session
     * to index 0, so after messages arrive the list runs from most recent activity downward.
     */
    private static List<ChatSession> roomInfos;

    /**
     * The subset of roomInfos shown in the session list, sharing the same objects. Being
     * copy-on-write, loops in getNewMsgCount and getShowRooms walk a snapshot while saves remove
     * and re-add entries.
     */
    private static CopyOnWriteArrayList<ChatSession> showRooms;

    /**
     * Recent single-chat partners, loaded lazily by getRecentContactIds or replaced by
     * saveRecentContact; null until one of them runs.
     */
    private static List<String> recentContactIds;

    /**
     * Store for sessions, messages, group members and system details; null before init and after
     * deinit.
     */
    private static MessageDatabase database;

    /**
     * The user id the cache was built for; needsInit compares it with the current login to decide
     * whether to reload.
     */
    private static String currentUserId;

    /**
     * Single listener slot: registering replaces any earlier listener. It fires when the recent
     * single-chat order changes.
     */
    private static RecentContactListener singleChatListener;

    private static LoadMessagesEvent queryMessages(ChatSession chatRoom, int count,
        int start) {
        // Returns null instead of throwing when init has not run. chatRoom may itself be null when
        // getMessages finds no cached session, and is passed on as is.
        if (database != null) {
            return database.getMessages(chatRoom, count, start);
        } else {
            return null;
        }
    }

    private static void fillChannel(ChatSession chatRoom) {
        // Looks up the channel record by the session's chat id and stores it on the session;
        // saveNormalMessage calls this only for new type-4 sessions that lack one.
        chatRoom.setChannel(ChannelDbHelper.getInstant().getChannelById(chatRoom.getChatId()));
    }

    // true when not yet initialised or the logged-in user has changed
    private static boolean needsInit() {
        return database == null || roomInfos == null || currentUserId == null
            || !currentUserId.equals(AppConstants.getUserId());
    }

    public static void addGroupMember(String chatId, ChatGroupMember member) {
        // The type-1 session is looked up only to update its cached count; when none is cached,
        // the group table is created so the count query and insert below have a table to work on.
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
        if (chatRoom == null) {
            database.createGroupTable(chatId);
        }

        int memberCount = database.getGroupMemberCount(chatId);
        // With zero stored members nothing is inserted and the count is left alone. Example: 4
        // stored members and a successful insert give memberCount + 1 = 5, written to both the
        // cached session and the member_count column.
        if (memberCount > 0) {
            boolean result = database.insertGroupDetail(chatId, member);
            if (chatRoom != null && result) {
                chatRoom.setMemberCount(memberCount + 1);

                ContentValues values = new ContentValues();
                values.put("member_count", memberCount + 1);

                database.updateRoomInfo(chatRoom.getChatId(), 1, AppConstants.getUserId(), values);
            }
        }
    }

    public static void changeMemberNickName(String chatId, String userId, String nickName) {
        Logger.v("msg", "changeMemberNickName:" + chatId + ", " + userId + ", " + nickName);
        ContentValues cv = new ContentValues();
        cv.put("nickname", nickName);
        // The member row is updated for any user; only when that user is the logged-in one does
        // the name also become the session's own nick name, in the cache and in the nick_name
        // column.
        database.updateGroupMember(chatId, userId, cv);
        if (userId != null && userId.equals(AppConstants.getUserId())) {
            ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
            if (chatRoom != null) {
                chatRoom.setNickName(nickName);
                ContentValues values = new ContentValues();
                values.put("nick_name", nickName);

                database.updateRoomInfo(chatId, 1, AppConstants.getUserId(), values);
            }
        }
    }

    public static void changeMemberRole(String chatId, String userId, String role) {
        ContentValues cv = new ContentValues();
        cv.put("role", role);
        // Only the member row changes; the session's own cached role is changed through
        // updateRoleOfGroup instead.
        database.updateGroupMember(chatId, userId, cv);
    }

    public static void changeRoomName(String chatId, int chatType, String groupName) {
        // Unknown sessions are ignored; otherwise the cached display name and the display_name
        // column change together so list and stored row agree.
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        if (chatRoom != null) {
            chatRoom.setDisplayName(groupName);
            ContentValues values = new ContentValues();
            values.put("display_name", groupName);

            database.updateRoomInfo(chatId, chatType, AppConstants.getUserId(), values);
        }
    }

    public static void clearAllMembers() {
        // Deletes the stored members of every cached type-1 session; does nothing if the cache was
        // never loaded.
        if (roomInfos != null) {
            for (ChatSession chatRoom : roomInfos) {
                if (chatRoom.getChatType() == 1) {
                    database.deleteAllGroupMembers(chatRoom.getChatId());
                }
            }
        }
    }

    public static void clearAllMessages(String chatId, int chatType) {
        // Deletes stored messages only; the cached last message, time stamp and unread count stay
        // as they were.
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        if (chatRoom != null) {
            database.deleteAllMessages(chatRoom.getChatId(), chatRoom.getChatType());
        }
    }

    public static void clearCurChatRoom() {
        curChatRoom = null;
    }

    public static boolean clearNewMsgCount(String chatId, int chatType) {
        boolean result = false;
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        // Returns true only when the session is cached. Unread count and mention flag are reset in
        // both the row and the cached object, so getNewMsgCount drops this session's share at
        // once.
        if (chatRoom != null) {
            ContentValues values = new ContentValues();
            values.put("new_message_count", 0);
            values.put("at_flag", false);
            database.updateRoomInfo(chatId, chatType, AppConstants.getUserId(), values);
            chatRoom.setNewMessageCount(0);
            chatRoom.setContainAtMe(false);
            result = true;
        }
        return result;
    }

    public static void deinit() {
        // Members are cleared while database is still set, since clearAllMembers needs it. After
        // this, every method that uses database directly throws a NullPointerException until init
        // runs again.
        clearAllMembers();
        database = null;
        roomInfos = null;
        showRooms = null;
        currentUserId = null;
        curChatRoom = null;
        recentContactIds = null;
        singleChatListener = null;
    }

    public static void deleteAllMembers(String groupId) {
        // Members are deleted whether or not the session is cached; the count of 0 is written only
        // for a cached session.
        database.deleteAllGroupMembers(groupId);
        ChatSession chatRoom = getRoomInfo(groupId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            chatRoom.setMemberCount(0);

            ContentValues values = new ContentValues();
            values.put("member_count", 0);
            database.updateRoomInfo(chatRoom.getChatId(), 1, AppConstants.getUserId(), values);
        }
    }

    public static void deleteGroupMember(String chatId, String memberId) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            int result = database.deleteGroupMember(chatId, memberId);
            // The count drops only when the delete removed at least one row, so deleting an
            // unknown member leaves it unchanged. Example: count 5 and one deleted row give 4 in
            // the cache and in member_count.
            if (chatRoom != null && result > 0) {
                chatRoom.setMemberCount(chatRoom.getMemberCount() - 1);

                ContentValues values = new ContentValues();
                values.put("member_count", chatRoom.getMemberCount());
                database.updateRoomInfo(chatRoom.getChatId(), 1, AppConstants.getUserId(), values);
            }
        }
    }


    public static boolean deleteMsg(String chatId, int chatType, String msgId) {
        boolean result = false;
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        if (chatRoom != null) {
            // The message row is removed for any cached session, but the preview is recomputed
            // only when the deleted id was the session's last message.
            database.deleteMessage(chatId, chatRoom.getChatType(), msgId);
            if (msgId != null && chatRoom.getLastMessage() != null && msgId.equals(
                chatRoom.getLastMessage().getId())) {
                // The one message returned by getMessages(chatRoom, 1, 0) becomes the new preview
                // and its time stamp the session's time.
                LoadMessagesEvent historyQuery = database.getMessages(chatRoom, 1, 0);
                ContentValues values = new ContentValues();
                if (historyQuery != null && historyQuery.getMessages() != null
                    && !historyQuery.getMessages().isEmpty()) {
                    ChatMessage lastMessage = historyQuery.getMessages().get(0);
                    chatRoom.setLastMessage(lastMessage);
                    chatRoom.setTimeStamp(lastMessage.getTimeStamp());

                    values.put("last_message_id", lastMessage.getId());
                    values.put("time_stamp", lastMessage.getTimeStamp());
                } else {
                    // With no messages left the preview is cleared and last_message_id is set to
                    // an empty string; the time stamp keeps its old value.
                    chatRoom.setLastMessage(null);
                    values.put("last_message_id", "");
                }
                database.updateRoomInfo(chatId, chatType, AppConstants.getUserId(), values);
                result = true;
            }
        }
        // True only when the preview was recomputed.
        return result;
    }

    public static void deleteRoom(String chatId, int chatType) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        if (chatRoom != null) {
            // Removes the room row and drops the object from both cached lists; the message tables
            // are not touched here.
            database.deleteRoomInfo(chatId, chatRoom.getChatType(), AppConstants.getUserId());
            roomInfos.remove(chatRoom);
            showRooms.remove(chatRoom);
        }
    }

    public static ChatSession getCurChatRoom() {
        return curChatRoom;
    }

    public static boolean getForbidenState(String chatId) {
        // Groups that are not cached report false.
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            return chatRoom.isForbiden();
        }
        return false;
    }

    public static ChatGroupMember getGroupMemberById(String groupId, String memberId) {
        // Reads straight from the database with no session check, so it works for groups not in
        // the cache but needs init to have run.
        return database.getGroupMemberById(groupId, memberId);
    }

    public static GroupResult getGroupMembers(String chatId, int count) {
        // Returns null instead of throwing when init has not run.
        if (database != null) {
            return database.getGroupMembers(chatId, count);
        }
        return null;
    }

    public static List<ChatSession> getGroupRooms() {
        // Clones of the cached type-1 sessions, so callers may change them without touching the
        // cache; empty when nothing is loaded.
        List<ChatSession> chatRooms = new ArrayList<>();
        if (roomInfos != null) {
            for (ChatSession chatRoom : roomInfos) {
                if (chatRoom.getChatType() == 1) {
                    chatRooms.add((ChatSession) chatRoom.clone());
                }
            }
        }
        return chatRooms;
    }

    public static String getGroupType(String groupId) {
        ChatSession chatRoom = getRoomInfo(groupId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            return chatRoom.getGroupType();
        }
        // "0" is the fallback group type for a session that is not cached.
        return "0";

    }

    public static ArrayList<ChatMessage> getImageMessages(String chatId, int chatType) {
        ChatSession session = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        // session is null when the chat is not cached and is passed to the database as is.
        return database.getImageMessages(session);
    }

    public static int getKickFlag(String chatId) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
        // Groups that are not cached report a kick flag of 0.
        if (chatRoom != null && chatRoom.getChatType() == 1) {
            return chatRoom.getKickFlag();
        }
        return 0;
    }

    public static int getMemberCountOfRoom(String chatId) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            return chatRoom.getMemberCount();
        }
        // -1 marks a group that is not cached, so a caller can tell it apart from a group whose
        // count is 0.
        return -1;
    }

    public static ChatMessage getMessageById(String chatId, String msgId, int chatType) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        if (chatRoom != null) {
            // The lookup uses the cached session's type, so a message in a chat that is not cached
            // cannot be found through here.
            return database.getMessageById(chatId, chatRoom.getChatType(), msgId);
        }
        return null;
    }

    public static LoadMessagesEvent getMessages(String chatRoomId, int chatType, int count, int start) {
        ChatSession chatRoom = getRoomInfo(chatRoomId, AppConstants.getUserId(), chatType);
        // A chat that is not cached leads to a null chatRoom being passed to queryMessages.
        return queryMessages(chatRoom, count, start);
    }

    public static int getNewMsgCount() {
        int result = 0;
        // Sums unread counts over shown sessions whose push flag is on. Example: shown sessions
        // with 3 unread (push on) and 5 unread (push off) give 3; hidden sessions never count
        // because hideRoom removes them from showRooms.
        if (showRooms != null && showRooms.size() > 0) {
            for (ChatSession chatRoom : showRooms) {
                if (chatRoom.isReceivePush()) {
                    result += chatRoom.getNewMessageCount();
                }
            }
        }
        return result;
    }

    public static String getNickNameOfRoom(String chatId) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            return chatRoom.getNickName();
        }
        return null;
    }

    /**
     * The list is loaded once, and count only matters on that first load. Later calls return the
     * same cached list, which saveNormalMessage reorders in place.
     */
    public static List<String> getRecentContactIds(int count) {
        if (recentContactIds == null) {
            // The owner id is passed so each user gets their own stored list.
            recentContactIds = database.getRecentContact(count, AppConstants.getUserId());
        }
        return recentContactIds;
    }

    public static String getRoleOfGroup(String groupId) {
        ChatSession chatRoom = getRoomInfo(groupId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            return chatRoom.getRole();
        }
        // "30" is returned for a group that is not cached, the same role setKickFlag assigns.
        return "30";
    }

    public static ChatSession getRoomInfo(String chatId, String owner, int chatType) {
        if (roomInfos != null) {
            // A probe session carrying only chat id, type and owner is handed to indexOf, so the
            // match depends on how ChatSession.equals compares those fields. The cached object
            // itself is returned, not a copy, so callers edit shared state through it.
            ChatSession session = new ChatSession();
            session.setChatId(chatId);
            session.setChatType(chatType);
            session.setOwner(owner);
            int index = roomInfos.indexOf(session);
            if (index >= 0) {
                return roomInfos.get(index);
            }
        }
        return null;
    }

    public static List<ChatSession> getRoomInfos() {
        List<ChatSession> chatSessions = new ArrayList<>();
        if (database != null) {
            // The cache is re-read from the database when it is missing or empty, so an empty
            // cache costs a query on each call.
            if (roomInfos == null || roomInfos.isEmpty()) {
                roomInfos = database.getRoomInfos();
            }
        }
        if (roomInfos != null) {
            // Clones are returned so changes by the caller do not reach the cache.
            for (ChatSession session : roomInfos) {
                chatSessions.add((ChatSession) session.clone());
            }
        }
        return chatSessions;
    }

    public static List<ChatSession> getShowRooms() {
        List<ChatSession> chatRooms = new ArrayList<>();
        if (showRooms != null) {
            for (ChatSession chatRoom : showRooms) {
                // Only types 0 and 1 are returned, as clones; sessions of other types stay in
                // showRooms but are left out of this list.
                if (chatRoom.getChatType() == 0) {
                    chatRooms.add((ChatSession) chatRoom.clone());
                } else if (chatRoom.getChatType() == 1) {
                    chatRooms.add((ChatSession) chatRoom.clone());
                }
            }
        }
        return chatRooms;
    }

    public static String getSystemDetailIcon(String id) {
        // Null before init.
        if (database != null) {
            return database.getSystemDetailIcon(id);
        }
        return null;
    }

    public static void hideRoom(String chatId, int chatType) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        // Hiding keeps the session in roomInfos but removes it from showRooms, resets its unread
        // count and deletes all its stored messages. A later displayable message shows it again:
        // the save methods set show_flag back to true and put it at the front of showRooms.
        if (chatRoom != null) {
            chatRoom.setShow(false);
            chatRoom.setNewMessageCount(0);
            ContentValues values = new ContentValues();
            values.put("show_flag", false);
            values.put("new_message_count", 0);
            database.updateRoomInfo(chatId, chatType, AppConstants.getUserId(), values);
            showRooms.remove(chatRoom);
            database.deleteAllMessages(chatRoom.getChatId(), chatRoom.getChatType());
        }
    }

    public synchronized static void init(Context context) {
        // Synchronized so two callers cannot build the cache at once. It rebuilds when nothing is
        // loaded or a different user has logged in, and does nothing for a null Context, leaving
        // earlier state in place.
        if (needsInit()) {
            if (context != null) {
                database = new MessageDatabase(context);
                roomInfos = database.getRoomInfos();
                showRooms = new CopyOnWriteArrayList<>();
                currentUserId = AppConstants.getUserId();
                // init showRooms
                if (roomInfos == null) {
                    roomInfos = new ArrayList<>();
                } else {
                    for (ChatSession chatRoom : roomInfos) {
                        if (chatRoom.isShow()) {
                            showRooms.add(chatRoom);
                        }
                    }
                }
                // Once the cache is loaded, a MarkSendingFailedEvent is queued on the shared
                // MessageProcessor.
                MessageProcessor.getInstance().enqueue(new MarkSendingFailedEvent());
            }
        }
    }

    public static boolean insertRoom(String chatId, int chatType, String chatName, String role) {
        boolean result = false;
        // Returns false for an empty id or when the session already exists, so repeated calls do
        // not duplicate it.
        if (!TextUtils.isEmpty(chatId)) {
            ChatSession session = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
            if (session == null) {
                session = new ChatSession();
                session.setChatId(chatId);
                session.setChatType(chatType);
                session.setDisplayName(chatName);
                session.setTimeStamp(System.currentTimeMillis());
                session.setOwner(AppConstants.getUserId());
                session.setRole(role);
                // The new session goes to the front of both lists, then its message table, a group
                // table for type 1, and the room row are created.
                roomInfos.add(0, session);
                showRooms.add(0, session);
                database.createMessageTable(chatId, chatType);
                if (chatType == 1) {
                    database.createGroupTable(chatId);
                }
                database.insertRoomInfo(session);
                result = true;
            }
        }
        return result;
    }

    public static boolean isForbiden(String chatId) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
        // Groups that are not cached are not forbidden.
        if (chatRoom != null) {
            return chatRoom.isForbiden();
        }
        return false;
    }

    public static boolean isReceivePush(String chatId, int chatType) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        if (chatRoom != null) {
            return chatRoom.isReceivePush();
        }
        // Sessions that are not cached default to receiving push.
        return true;
    }

    public static void registerSingleChatChangeListener(RecentContactListener listener) {
        singleChatListener = listener;
    }

    public static boolean revokeMessage(ChatMessage message) {
        ChatSession chatRoom = getRoomInfo(message.getChatId(), AppConstants.getUserId(), message.getChatType());

        if (chatRoom != null) {
            // The stored copy supplies the original send time: the revoke's time stamp minus it
            // must be under 120000 ms. Example: stored 1000000 and revoke at 1090000 give 90000,
            // so the row is rewritten.
            ChatMessage curMsg = database.getMessageById(message.getChatId(), chatRoom.getChatType(), message.getId());
            if (curMsg != null) {
                // 发出的消息两分钟后不能撤回
                if (message.getTimeStamp() - curMsg.getTimeStamp() < 120000L) {
                    ContentValues values = new ContentValues();
                    // The row becomes message_type 10 and its text is replaced by a recall notice,
                    // one wording when this user sent the revoke and one prefixed with the
                    // sender's name otherwise.
                    values.put("message_type", 10);
                    if (message.isSend()) {
                        values.put("message", "你撤回了一条消息");
                    } else {
                        values.put("message", message.getFromName() + " 撤回了一条消息");
                    }
                    database.updateMessage(message.getChatId(), chatRoom.getChatType(), message.getId(), values);
                }
                // True whenever the stored message exists, also when the time limit skipped the
                // rewrite; false when the session or message is not found.
                return true;
            }
        }
        return false;
    }

    public static ChatMessage saveNormalMessage(ChatMessage message) {
        String chatId = message.getChatId();
        ChatMessage resultMsg = null;
        // Returns null for an empty chat id, for system messages (saveSysMessage handles those)
        // and when the database insert fails; otherwise the same message object with chat name and
        // push flag filled from its session.
        if (!TextUtils.isEmpty(chatId)) {
            if (!message.isSystemMsg()) {
                if (message.getChatType() == 3) {
                    // Type-3 content arrives as a JSON object whose content and img fields become
                    // text and image URL; missing fields become empty strings, and on a parse
                    // error the content is left unchanged.
                    try {
                        JSONObject object = new JSONObject(message.getContent());
                        message.setContent(object.optString("content", ""));
                        message.setImgUrl(object.optString("img", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ChatSession chatRoom = getRoomInfo(message.getChatId(), AppConstants.getUserId(), message.getChatType());
                boolean hasNewMsg = false;

                // One unread is counted only for a message neither read nor sent by this user, and
                // none when its session is the open one. Example: an incoming unread message for a
                // background chat adds 1; the same message in the open chat adds 0.
                int newMsgCount = !message.isRead() && !message.isSend() ? 1 : 0;
                if (curChatRoom != null && chatRoom == curChatRoom) {
                    newMsgCount = 0;
                }

                // A mention is flagged only when it also counts as unread, so a mention in the
                // open chat leaves at_flag unset.
                boolean containAtMe = message.containAtMe() && newMsgCount > 0;
                boolean result;
                if (chatRoom == null) {
                    chatRoom = new ChatSession();
                    chatRoom.setChatId(message.getChatId());
                    chatRoom.setChatType(message.getChatType());
                    chatRoom.setOwner(AppConstants.getUserId());
                    // Display name for a new session: for a sent message the chat name, then the
                    // recipient name, then for type 0 the contact's name from ContactRepository;
                    // for a received message of type 0, 3 or 4 the sender name. Other cases leave
                    // it unset.
                    if (TextUtils.isEmpty(chatRoom.getDisplayName())) {
                        if (message.isSend()) {
                            if (!TextUtils.isEmpty(message.getChatName())) {
                                chatRoom.setDisplayName(message.getChatName());
                            } else if (!TextUtils.isEmpty(message.getToName())) {
                                chatRoom.setDisplayName(message.getToName());
                            } else if (message.getChatType() == 0) {
                                Contact contact = ContactRepository.getInstance().getContactByUserid(message.getChatId());
                                if (contact != null) {
                                    chatRoom.setDisplayName(contact.getPsnname());
                                }
                            }

                        } else {
                            if (message.getChatType() == 0
                                    || message.getChatType() == 3
                                    || message.getChatType() == 4) {
                                chatRoom.setDisplayName(message.getFromName());
                            }
                        }
                        // New type-4 sessions also get their channel record.
                        if (chatRoom.getChatType() == 4
                                && chatRoom.getChannel() == null) {
                            fillChannel(chatRoom);
                        }
                    }

                    // Preview, unread count and mention flag are filled only for messages that
                    // need display.
                    if (message.needDisplay()) {
                        // The preview is a clone, so later changes to the message object do not
                        // alter it.
                        chatRoom.setLastMessage((ChatMessage) message.clone());
                        chatRoom.setTimeStamp(message.getTimeStamp());
                        chatRoom.setNewMessageCount(newMsgCount);
                        chatRoom.setContainAtMe(containAtMe);
                    }

                    // A new session goes to the front of both lists, and its tables and room row
                    // are created before the message insert, so the insert has a table to write
                    // to.
                    roomInfos.add(0, chatRoom);
                    showRooms.add(0, chatRoom);
                    database.createMessageTable(chatId, message.getChatType());
                    if (message.getChatType() == 1) {
                        database.createGroupTable(chatId);
                    }
                    database.insertRoomInfo(chatRoom);
                    result = database.insertMessage(chatId, message.getChatType(), message);
                } else {
                    // For a known session the message is inserted first; the cached session and
                    // room row change only when that insert succeeds and the message needs
                    // display.
                    result = database.insertMessage(chatId, message.getChatType(), message);
                    if (result && message.needDisplay()) {
                        chatRoom.setLastMessage((ChatMessage) message.clone());
                        chatRoom.setTimeStamp(message.getTimeStamp());

                        // The mention flag is only ever raised here; clearNewMsgCount is what
                        // lowers it.
                        if (containAtMe) {
                            chatRoom.setContainAtMe(true);
                        }

                        // Unread counts accumulate: 2 already unread plus 1 gives 3, also written
                        // to new_message_count.
                        chatRoom.setNewMessageCount(chatRoom.getNewMessageCount() + newMsgCount);

                        ContentValues values = new ContentValues();
                        if (containAtMe) {
                            values.put("at_flag", true);
                        }
                        values.put("last_message_id", message.getId());
                        values.put("time_stamp", message.getTimeStamp());
                        values.put("new_message_count", chatRoom.getNewMessageCount());

                        // A hidden session receiving a displayable message is shown again, in the
                        // cache and through show_flag.
                        if (!chatRoom.isShow()) {
                            chatRoom.setShow(true);
                            values.put("show_flag", true);
                        }

                        database.updateRoomInfo(chatId, chatRoom.getChatType(), AppConstants.getUserId(), values);
                        // Removing and re-adding moves the session to index 0 of both lists, so it
                        // sorts first.
                        roomInfos.remove(chatRoom);
                        roomInfos.add(0, chatRoom);
                        showRooms.remove(chatRoom);
                        showRooms.add(0, chatRoom);
                    }
                    if (message.getChatType() == 1) {
                        // Group messages take the session's display name as their chat name.
                        message.setChatName(chatRoom.getDisplayName());
                    }
                }

                // For type-0 chats with another user the partner moves to the front of the recent
                // list. Example: [a, b, c] with a message from c gives [c, a, b] and notifies the
                // listener; a message from a leaves it alone; a new id (index -1) is simply put
                // first.
                if (message.getChatType() == 0) {
                    String userId = message.getChatId();
                    if (userId != null && !userId.equals(AppConstants.getUserId())) {
                        if (recentContactIds == null) {
                            // With no list loaded there is nothing to reorder, but the listener is
                            // still notified.
                            hasNewMsg = true;
                        }
                        if (recentContactIds != null) {
                            int index = recentContactIds.indexOf(userId);
                            if (index != 0) {
                                recentContactIds.remove(userId);
                                recentContactIds.add(0, userId);
                                hasNewMsg = true;
                            }
                        }
                        // The contact's time in the database is refreshed on every such message,
                        // even when the order did not change.
                        database.insertOrUpdateRecentContact(chatId, System.currentTimeMillis(), AppConstants.getUserId());
                        if (hasNewMsg && singleChatListener != null) {
                            singleChatListener.onRecentContactChange();
                        }
                    }
                }

                resultMsg = message;
                if (result) {
                    // Chat name and push flag are taken from the session; a failed insert turns
                    // the result into null.
                    resultMsg.setChatName(chatRoom.getDisplayName());
                    resultMsg.setPush(chatRoom.isReceivePush());
                } else {
                    resultMsg = null;
                }
            }
        }
        return resultMsg;
    }

    public static void saveRecentContact(List<String> receivedRecentContactIds) {
        if (receivedRecentContactIds != null) {
            // The caller's list object becomes the cache itself, so later reorders by
            // saveNormalMessage change that same list. Each id is stored with the current time,
            // and the listener is notified even for an empty list.
            recentContactIds = receivedRecentContactIds;

            for (String id : recentContactIds) {
                database.insertOrUpdateRecentContact(id, System.currentTimeMillis(), AppConstants.getUserId());
            }
            if (singleChatListener != null) {
                singleChatListener.onRecentContactChange();
            }
        }
    }

    public static void saveRoomInfos(List<ChatSession> chatSessions) {
        // Applies a server snapshot of groups. Null or empty input is ignored entirely, so the
        // kick check below never runs on it.
        if (chatSessions != null && !chatSessions.isEmpty()) {
            if (roomInfos == null) {
                roomInfos = new ArrayList<>();
                showRooms = new CopyOnWriteArrayList<>();
            }

            for (ChatSession session : chatSessions) {
                // Each incoming session is stamped with the current owner and type 1 before the
                // contains check, so it is compared with the same owner and type that cached group
                // sessions carry.
                session.setOwner(AppConstants.getUserId());
                session.setChatType(1);
                if (roomInfos.contains(session)) {
                    // An existing group takes the snapshot's name, count, nick name, type,
                    // forbidden flag, head image and role, and its kick flag is cleared to 0, in
                    // cache and row alike.
                    ChatSession curSession = roomInfos.get(roomInfos.indexOf(session));
                    curSession.setDisplayName(session.getDisplayName());
                    curSession.setMemberCount(session.getMemberCount());
                    curSession.setNickName(session.getNickName());
                    curSession.setGroupType(session.getGroupType());
                    curSession.setForbiden(session.isForbiden());
                    curSession.setHeadImage(session.getHeadImage());
                    curSession.setRole(session.getRole());
                    curSession.setKickFlag(0);

                    ContentValues values = new ContentValues();
                    values.put("display_name", curSession.getDisplayName());
                    values.put("nick_name", curSession.getNickName());
                    values.put("group_type", curSession.getGroupType());
                    values.put("forbiden_flag", curSession.isForbiden());
                    values.put("head_image", curSession.getHeadImage());
                    values.put("member_count", curSession.getMemberCount());
                    values.put("role", curSession.getRole());
                    values.put("kicked_flag", 0);

                    database.updateRoomInfo(curSession.getChatId(), curSession.getChatType(), AppConstants.getUserId(),
                            values);
                } else {
                    session.setChatType(1);
                    // New groups whose type renders as "1" or "2" are shown with push off; others
                    // are stored hidden. A null type renders as "null" and so is hidden. New
                    // groups are appended at the end of both lists, not the front.
                    if ("1".equals("" + session.getGroupType()) || "2".equals("" + session.getGroupType())) {
                        session.setShow(true);
                        session.setReceivePush(false);
                        showRooms.add(session);
                    } else {
                        session.setShow(false);
                    }

                    roomInfos.add(session);
                    // Each new group gets its message table, group table and room row.
                    database.createMessageTable(session.getChatId(), session.getChatType());
                    database.createGroupTable(session.getChatId());
                    database.insertRoomInfo(session);
                }
            }

            // check sessions whether kicked
            for (ChatSession currentSession : roomInfos) {
                // Any cached group missing from the snapshot gets kick flag 1, and setKickFlag
                // also sets its role to "30".
                if (currentSession.getChatType() == 1 && !chatSessions.contains(currentSession)) {
                    setKickFlag(currentSession.getChatId(), 1);
                }

            }
        }
    }

    public static ChatMessage saveSysMessage(ChatMessage message) {
        String chatId = message.getChatId();
        ChatMessage resultMsg = null;
        if (!TextUtils.isEmpty(chatId)) {
            // Returns null for an empty chat id, for non-system messages and when the insert
            // fails.
            if (message.isSystemMsg()) {
                ChatSession chatRoom = getRoomInfo(message.getChatId(), AppConstants.getUserId(), message.getChatType());
                int contentType = message.getContentType();
                boolean result;
                if (chatRoom == null) {
                    chatRoom = new ChatSession();
                    chatRoom.setChatId(message.getChatId());
                    chatRoom.setChatType(message.getChatType());
                    chatRoom.setOwner(AppConstants.getUserId());
                    // For a new session, content type 13 names it from the content, 11 from the
                    // chat name together with group type and a forbidden flag true when getIsGag
                    // equals "1", and 17 from the chat name.
                    if (contentType == 13) {
                        chatRoom.setDisplayName(message.getContent());
                    } else if (contentType == 11) {
                        chatRoom.setDisplayName(message.getChatName());
                        chatRoom.setGroupType("" + message.getGroupType());
                        chatRoom.setForbiden("1".equals(message.getIsGag()));
                    } else if (contentType == 17) {
                        chatRoom.setDisplayName(message.getChatName());
                    }

                    // A received type-4 message names the session after its sender, overriding the
                    // choice above.
                    if (message.getChatType() == 4 && !message.isSend()) {
                        chatRoom.setDisplayName(message.getFromName());
                    }

                    if (message.needDisplay()) {
                        // The message object itself becomes the preview, not a clone as in
                        // saveNormalMessage, so later changes to it show in the cached preview.
                        chatRoom.setLastMessage(message);
                        chatRoom.setTimeStamp(message.getTimeStamp());
                        chatRoom.setReceivePush(true);
                    }

                    // For content type 11 push ends off when the group type is "1" or "2", and the
                    // role is "10" when the message came from the logged-in user and "30"
                    // otherwise.
                    if (contentType == 11) {
                        if ("2".equals("" + message.getGroupType())) {
                            chatRoom.setReceivePush(false);
                        } else if ("1".equals("" + message.getGroupType())) {
                            chatRoom.setReceivePush(false);
                        }
                        if (message.getFrom() != null && message.getFrom().equals(AppConstants.getUserId())) {
                            chatRoom.setRole("10");
                        } else {
                            chatRoom.setRole("30");
                        }
                    }

                    roomInfos.add(0, chatRoom);
                    showRooms.add(0, chatRoom);
                    // As in saveNormalMessage, tables and the room row are created before the
                    // message insert; unlike it, no unread count is set.
                    database.createMessageTable(chatId, message.getChatType());
                    if (message.getChatType() == 1) {
                        database.createGroupTable(chatId);
                    }
                    database.insertRoomInfo(chatRoom);
                    result = database.insertMessage(chatId, message.getChatType(), message);
                } else {
                    result = database.insertMessage(chatId, message.getChatType(), message);
                    // Name, group type and forbidden changes apply only when the insert succeeds
                    // and the message needs display; the same content-type rules choose which
                    // columns are written.
                    if (result && message.needDisplay()) {
                        if (contentType == 13) {
                            chatRoom.setDisplayName(message.getContent());
                        } else if (contentType == 11) {
                            chatRoom.setDisplayName(message.getChatName());
                            chatRoom.setGroupType("" + message.getGroupType());
                            chatRoom.setForbiden("1".equals(message.getIsGag()));
                        } else if (contentType == 17) {
                            chatRoom.setDisplayName(message.getChatName());
                        }
                        chatRoom.setLastMessage(message);
                        chatRoom.setTimeStamp(message.getTimeStamp());

                        ContentValues values = new ContentValues();
                        values.put("last_message_id", message.getId());
                        values.put("time_stamp", message.getTimeStamp());

                        if (contentType == 13) {
                            values.put("display_name", chatRoom.getDisplayName());
                        } else if (contentType == 11) {
                            values.put("display_name", chatRoom.getDisplayName());
                            values.put("group_type", chatRoom.getGroupType());
                            values.put("forbiden_flag", chatRoom.isForbiden());
                        } else if (contentType == 17) {
                            values.put("display_name", chatRoom.getDisplayName());
                        }

                        if (!chatRoom.isShow()) {
                            chatRoom.setShow(true);
                            values.put("show_flag", true);
                        }

                        database.updateRoomInfo(chatId, chatRoom.getChatType(), AppConstants.getUserId(), values);
                        // Moves the session to index 0 of both lists, after re-showing it if it
                        // was hidden.
                        roomInfos.remove(chatRoom);
                        roomInfos.add(0, chatRoom);
                        showRooms.remove(chatRoom);
                        showRooms.add(0, chatRoom);
                    }
                }

                resultMsg = message;
                if (result) {
                    resultMsg.setChatName(chatRoom.getDisplayName());
                    resultMsg.setPush(chatRoom.isReceivePush());
                } else {
                    resultMsg = null;
                }
            }
        }
        return resultMsg;
    }

    public static boolean saveSystemDetail(String id, String content) {
        // Needs init to have run; returns the database's result.
        return database.insertSystemDetail(id, content);
    }

    public static void setCurChatRoom(String chatId, int chatType) {
        // Scans the whole list, so when several sessions match the last one wins; no match keeps
        // the previous room, while a null id or unloaded cache clears it.
        if (roomInfos != null && chatId != null) {
            int size = roomInfos.size();
            for (int i = 0; i < size; i++) {
                if (chatId.equals(roomInfos.get(i).getChatId()) && chatType == roomInfos.get(i).getChatType()) {
                    curChatRoom = roomInfos.get(i);
                }
            }
        } else {
            curChatRoom = null;
        }
    }

    public static void setGroupMembers(String chatId, String groupType, List<ChatGroupMember> members) {
        // Does nothing for an empty id or before init. A cached group's old members are deleted
        // before the new list is written; a group that is not cached gets its table created
        // instead.
        if (!TextUtils.isEmpty(chatId) && database != null) {
            ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
            if (chatRoom == null) {
                database.createGroupTable(chatId);
            } else {
                database.deleteAllGroupMembers(chatId);
            }

            ContentValues values = new ContentValues();
            values.put("group_type", groupType);

            if (members != null) {
                // member_count is written only when a list is given, while group_type is always
                // written. Example: 12 members give member_count 12 in the row and the cache.
                values.put("member_count", members.size());
                if (chatRoom != null) {
                    chatRoom.setGroupType(groupType);
                    chatRoom.setMemberCount(members.size());
                }
            }

            // The row update runs even for a group that is not cached.
            database.updateRoomInfo(chatId, 1, AppConstants.getUserId(), values);
            if (members != null) {
                database.insertGroupDetails(chatId, members);
            }
        }

    }

    public static void setGroupType(String groupId, String groupType) {
        ChatSession chatRoom = getRoomInfo(groupId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            chatRoom.setGroupType(groupType);

            ContentValues values = new ContentValues();
            values.put("group_type", groupType);
            database.updateRoomInfo(groupId, 1, AppConstants.getUserId(), values);
        }
    }

    public static void setKickFlag(String chatId, int kickFlag) {
        // Any kick flag also resets the role to "30" in cache and row; saveRoomInfos calls this
        // with flag 1. Groups that are not cached are ignored.
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            chatRoom.setKickFlag(kickFlag);
            chatRoom.setRole("30");

            ContentValues values = new ContentValues();
            values.put("kicked_flag", kickFlag);
            values.put("role", "30");

            database.updateRoomInfo(chatId, 1, AppConstants.getUserId(), values);
        }
    }

    public static void setReceivePush(String chatId, boolean receivePush, int chatType) {
        ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);
        if (chatRoom != null) {
            // The cached flag is what getNewMsgCount and the save methods read; push_flag keeps it
            // across restarts.
            chatRoom.setReceivePush(receivePush);
            ContentValues values = new ContentValues();
            values.put("push_flag", receivePush);
            database.updateRoomInfo(chatId, chatType, AppConstants.getUserId(), values);
        }
    }

    public static void unregisterSingleChatChangeListener() {
        singleChatListener = null;
    }

    public static void updateFileLoadState(String chatRoomId, int chatType, String messageId, int states,
        String filePath) {
        ChatSession chatRoom = getRoomInfo(chatRoomId, AppConstants.getUserId(), chatType);

        if (chatRoom != null) {
            // The stored message is loaded and its file content parsed, then load state and local
            // path are set; the value written back to the message column is getContent read after
            // setFileContent.
            ChatMessage msg = database.getMessageById(chatRoomId, chatRoom.getChatType(), messageId);
            if (msg != null) {
                msg.parseFileContent();
                msg.setLoadState(states);
                msg.setLocalPath(filePath);
                msg.setFileContent();

                ContentValues values = new ContentValues();
                values.put("message", msg.getContent());

                database.updateMessage(chatRoomId, chatRoom.getChatType(), messageId, values);
            }
        }
    }

    public static void updateGroupFobidenState(String groupId, boolean state) {
        ChatSession chatRoom = getRoomInfo(groupId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            chatRoom.setForbiden(state);
            ContentValues values = new ContentValues();
            values.put("forbiden_flag", state);
            database.updateRoomInfo(groupId, 1, AppConstants.getUserId(), values);
        }
    }

    public static void updateGroupHeadImage(String groupId, String img) {
        ChatSession chatRoom = getRoomInfo(groupId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            chatRoom.setHeadImage(img);
            ContentValues values = new ContentValues();
            values.put("head_image", img);
            database.updateRoomInfo(groupId, 1, AppConstants.getUserId(), values);
        }
    }

    public static void updateMessageFromName(String chatId, String fromId, String fromName, int chatType) {
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(fromId)) {
            // Renames the sender across all stored messages from fromId in this chat; the cached
            // preview is not updated.
            ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);

            if (chatRoom != null) {
                ContentValues values = new ContentValues();
                values.put("from_name", fromName);

                database.updateMessageOfFrom(chatId, chatRoom.getChatType(), fromId, values);
            }
        }
    }

    public static void updateMessageSending2Fail() {
        // Marks sending messages as failed in every cached session's table; does nothing before
        // the cache is loaded.
        if (roomInfos != null) {
            for (ChatSession roomInfo : roomInfos) {
                database.updateMessageSending2Fail(roomInfo.getChatId(), roomInfo.getChatType());
            }
        }
    }

    public static void updateMessageStatus(String chatId, String messageId, boolean success, int chatType) {
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(messageId)) {
            ChatSession chatRoom = getRoomInfo(chatId, AppConstants.getUserId(), chatType);

            if (chatRoom != null) {
                ContentValues values = new ContentValues();
                // Success is stored as status 1 and failure as 2; when the message is the
                // session's preview, the cached copy gets the same status so the list shows it
                // without a reload.
                int status = success ? 1 : 2;
                values.put("message_status", status);

                database.updateMessage(chatId, chatRoom.getChatType(), messageId, values);
                if (chatRoom.getLastMessage() != null && messageId.equals(chatRoom.getLastMessage().getId())) {
                    chatRoom.getLastMessage().setMessageStatus(status);
                }
            }
        }
    }

    public static void updateRoleOfGroup(String groupId, String role) {
        ChatSession chatRoom = getRoomInfo(groupId, AppConstants.getUserId(), 1);
        if (chatRoom != null) {
            // The role changes in the cache and in the role column; groups that are not cached are
            // ignored.
            chatRoom.setRole(role);

            ContentValues values = new ContentValues();
            values.put("role", role);

            database.updateRoomInfo(groupId, 1, AppConstants.getUserId(), values);
        }
    }

    public static boolean updateSystemIcon(String id, String icon) {
        // Needs init to have run; returns the database's result.
        ContentValues values = new ContentValues();
        values.put("icon", icon);
        return database.updateSystemDetail(id, values);
    }

    public static void updateVoiceStatus(String chatRoomId, String messageId, int chatType) {
        ChatSession chatRoom = getRoomInfo(chatRoomId, AppConstants.getUserId(), chatType);

        if (chatRoom != null) {
            ContentValues values = new ContentValues();
            // Sets voice_played to true for the message; chats that are not cached are ignored.
            values.put("voice_played", true);
            database.updateMessage(chatRoomId, chatRoom.getChatType(), messageId, values);
        }
    }
}
