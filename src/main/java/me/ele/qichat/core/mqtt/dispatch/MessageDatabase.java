/*
 * Stores chat data in one SQLite database. The fixed tables are room_list (one row per owner, chat
 * id and chat type), system_detail and recent_contact. Each chat also gets its own message table
 * and its own member table, named through TableNameUtil. The per-chat tables are created on demand
 * by createMessageTable and createGroupTable. Almost every per-chat read or write first calls
 * tableExists, so a chat whose table is missing yields false, zero, null or an unfilled result
 * rather than an SQL error. getRoomInfos loads each room's last message through getMessageById,
 * and deleteAllMessages also clears files and image caches the rows point to.
 */
package me.ele.qichat.core.mqtt.dispatch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.support.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.download.Downloader2;
import me.ele.download.task.DownloadInfo;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.event.LoadMessagesEvent;
import me.ele.qichat.core.mqtt.event.group.GroupResult;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.message.ChatSession;
import me.ele.qichat.core.mqtt.richtext.ImageUrlProvider;
import me.ele.qichat.core.mqtt.ui.VideoMessageInfo;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.downloadfile.DownloadHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reaches the database through getWritableDatabase, queries included, so reads and
 * writes share the one handle that SQLiteOpenHelper keeps open.
 */
public class MessageDatabase extends SQLiteOpenHelper {
    public MessageDatabase(Context context) {
        // Opens Message.db at schema version 4 and passes NoOpErrorHandler as the
        // DatabaseErrorHandler that the framework calls on corruption. An existing install reaches
        // onUpgrade only when this version number is higher than the stored one.
        super(context, "Message.db", null, 4, new NoOpErrorHandler());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the three fixed tables are created on a fresh install. Per-chat message and member
        // tables are created later, one per chat, through createMessageTable and createGroupTable.
        db.execSQL(RoomListTable.getCreateSql());
        db.execSQL(SystemDetailTable.getCreateSql());
        db.execSQL(RecentContactTable.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are separate ifs, so they run cumulatively. An install moving from version 1
        // to 4 runs all three in order: it rebuilds the r_ tables, then rebuilds room_list, then
        // creates the version 4 tables. An install at version 3 runs only the last step.
        if (oldVersion <= 1 && newVersion >= 2) {
            Cursor cursor = null;
            try {
                // Message table names depend on chat ids, so they cannot be listed in code.
                // Instead every table in sqlite_master is listed, and those whose names start with
                // r_ are treated as message tables and rebuilt.
                cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
                while (cursor != null) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    String tableName = cursor.getString(0);
                    if (!TextUtils.isEmpty(tableName) && tableName.startsWith("r_")) {
                        // Each rebuild renames the table, creates a fresh one under the old name
                        // with the current columns and copies the rows back.
                        rebuildMessageTable(db, tableName);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (oldVersion <= 2 && newVersion >= 3) {
            rebuildRoomListTable(db);
        }
        // Version 4 adds system_detail and recent_contact. onCreate creates the same two tables,
        // so fresh and upgraded installs end with the same fixed tables.
        if (oldVersion <= 3 && newVersion >= 4) {
            db.execSQL(SystemDetailTable.getCreateSql());
            db.execSQL(RecentContactTable.getCreateSql());
        }
    }

    // Recreates room_list with the current schema and copies the old rows over.
    private void rebuildRoomListTable(SQLiteDatabase db) {
        // The rename, create, copy and drop all run inside one transaction. The steps are
        // committed only when setTransactionSuccessful has been called before endTransaction;
        // otherwise endTransaction rolls them back.
        db.beginTransaction();
        String tempName = "room_list" + "_temp";
        // Renaming frees the name room_list so the current create SQL can take it, while the old
        // rows stay readable under room_list_temp until the copy is done.
        db.execSQL("ALTER TABLE room_list RENAME TO " + tempName);
        db.execSQL(RoomListTable.getCreateSql());
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ").append(tempName);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(builder.toString(), null);
            if (cursor != null) {
                // Column names come from the old table, so only columns that existed before are
                // copied. Columns that are new in the current schema get no value from this copy.
                String[] columnNames = cursor.getColumnNames();
                builder.setLength(0);
                // One ContentValues object is reused for every row. Each row puts every old column
                // again, so no value carries over from the previous row.
                ContentValues values = new ContentValues();

                while (columnNames != null && cursor.moveToNext()) {
                    for (String columnName : columnNames) {
                        // The Cursor getter is chosen per column so that time_stamp goes back in
                        // as a long and the flag and count columns as ints rather than as text.
                        // Every other column is copied as a string.
                        switch (columnName) {
                            case "time_stamp":
                                values.put(columnName, cursor.getLong(cursor.getColumnIndex(columnName)));
                                break;
                            case "chat_type":
                            case "new_message_count":
                            case "at_flag":
                            case "push_flag":
                            case "kicked_flag":
                            case "forbiden_flag":
                            case "show_flag":
                            case "member_count":
                                values.put(columnName, cursor.getInt(cursor.getColumnIndex(columnName)));
                                break;
                            default:
                                values.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                                break;
                        }
                    }
                    // insert returns -1 instead of throwing when SQLite rejects a row. That result
                    // is not checked here, so the copy simply moves on to the next row.
                    db.insert("room_list", null, values);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The temp table is dropped only after every row has been read from it, so the old data
        // stays available until the new table is filled.
        db.execSQL("DROP TABLE IF EXISTS " + tempName);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    // Recreates a message table with the current schema and copies the old rows over.
    private void rebuildMessageTable(SQLiteDatabase db, String tableName) {
        // Same rename, create, copy and drop sequence as rebuildRoomListTable, applied to the
        // message table named by the caller and run in its own transaction.
        db.beginTransaction();
        String tempName = tableName + "_temp";
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempName);
        // The table name is a parameter because every chat has its own message table with the same
        // column set.
        db.execSQL(MessageTable.getCreateSql(tableName));
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ").append(tempName);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(builder.toString(), null);
            if (cursor != null) {
                String[] columnNames = cursor.getColumnNames();
                builder.setLength(0);
                ContentValues values = new ContentValues();
                while (columnNames != null && cursor.moveToNext()) {
                    for (String columnName : columnNames) {
                        // The column types here match how insertMessage writes them:
                        // image_size_ratio as a float, time_stamp as a long, and the type, status
                        // and flag columns as ints. Every other column is copied as text.
                        switch (columnName) {
                            case "image_size_ratio":
                                values.put(columnName, cursor.getFloat(cursor.getColumnIndex(columnName)));
                                break;
                            case "time_stamp":
                                values.put(columnName, cursor.getLong(cursor.getColumnIndex(columnName)));
                                break;
                            case "message_type":
                            case "message_status":
                            case "voice_played":
                            case "retain":
                                values.put(columnName, cursor.getInt(cursor.getColumnIndex(columnName)));
                                break;
                            default:
                                values.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                                break;
                        }
                    }
                    db.insert(tableName, null, values);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.execSQL("DROP TABLE IF EXISTS " + tempName);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Binds the name as a parameter and counts matching entries in sqlite_master. count(*) always
     * returns one row, so the result is count > 0. Nearly every per-chat method calls this before
     * touching a table, which adds one query per call.
     */
    private boolean tableExists(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isTableExists = true;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                isTableExists = count > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isTableExists;
    }

    /**
     * A null or empty chat id does nothing. The name comes from getGroupDetailTableName, the same
     * call every member method uses, so one chat id always maps to one member table.
     */
    public void createGroupTable(String chatId) {
        if (!TextUtils.isEmpty(chatId)) {
            SQLiteDatabase db = this.getWritableDatabase();
            String groupTableName = TableNameUtil.getGroupDetailTableName(chatId);
            db.execSQL(GroupMemberTable.getCreateSql(groupTableName));
        }
    }

    /**
     * The message table name is built from both chatId and chatType, so the same chat id under two
     * chat types gets two tables. Later calls must pass the same pair to reach the same rows.
     */
    public void createMessageTable(String chatId, int chatType) {
        if (!TextUtils.isEmpty(chatId)) {
            SQLiteDatabase db = this.getWritableDatabase();
            String messageTableName = TableNameUtil.getRoomTableName(chatId, chatType);
            db.execSQL(MessageTable.getCreateSql(messageTableName));
        }
    }

    /**
     * Returns true only when a new row was added. Nothing is written when the message is null, the
     * chat id is empty, or the chat's message table has not been created.
     */
    public boolean insertMessage(String chatId, int chatType, ChatMessage message) {
        boolean inserted = false;
        if (message != null && !TextUtils.isEmpty(chatId)) {
            String messageTableName = TableNameUtil.getRoomTableName(chatId, chatType);
            if (this.tableExists(messageTableName)) {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("id", message.getId());
                values.put("from_id", message.getFrom());
                values.put("to_id", message.getTo());
                values.put("from_name", message.getFromName());
                values.put("to_name", message.getToName());
                values.put("message_type", message.getContentType());
                values.put("message", message.getContent());
                values.put("message_status", message.getMessageStatus());
                values.put("time_stamp", message.getTimeStamp());
                // Boolean values are written as 1 or 0. getMessages and getMessageById read them
                // back with getInt(...) > 0.
                values.put("voice_played", message.isVoicePlayed());
                values.put("duration", message.getDuration());
                values.put("retain", message.isRetain());
                values.put("at_list", message.getAtList());
                values.put("image_size_ratio", message.getSizeRatio());
                // For image messages the voice_played column carries the image type
                if (message.getContentType() == 2 && message.getImageType() == 1) {
                    // Only image type 1 overrides the column here. For other image types the
                    // column keeps the isVoicePlayed value, and readers pass it to setImageType
                    // for type 2 rows.
                    values.put("voice_played", 1);
                }
                // insert reports a rejected row by returning -1 rather than throwing. That -1 is
                // what leaves inserted false and sends the code to the update fallback below.
                if (db.insert(messageTableName, null, values) >= 0L) {
                    inserted = true;
                } else {
                    inserted = false;
                }
                // For content types 2, 5 and 8, a rejected insert falls back to updating the row
                // with the same id, so the stored content and status are refreshed. Rejected rows
                // of other types stay as they were. The method still returns false after this
                // fallback, even when the update changes a row.
                if (!inserted && (message.getContentType() == 2 || message.getContentType() == 5 || message.getContentType() == 8)) {
                    db.update(messageTableName, values, "id=?", new String[]{message.getId()});
                }
            }
        }
        return inserted;
    }

    /**
     * values may carry any subset of columns to overwrite. Returns true only when the table exists
     * and at least one row with that id was changed.
     */
    public boolean updateMessage(String chatId, int chatType, String id, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        String messageTableName = TableNameUtil.getRoomTableName(chatId, chatType);
        return this.tableExists(messageTableName) && db.update(messageTableName, values, "id=?", new String[]{id}) > 0;
    }

    /**
     * Works like updateMessage, but it matches on from_id. One call therefore changes every
     * message sent by fromId in this chat.
     */
    public boolean updateMessageOfFrom(String chatId, int chatType, String fromId, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        String messageTableName = TableNameUtil.getRoomTableName(chatId, chatType);
        return this.tableExists(messageTableName) && db.update(messageTableName, values, "from_id=?", new String[]{fromId}) > 0;
    }

    /**
     * One UPDATE moves every row whose message_status is 0 to status 2. Rows in any other status
     * are left untouched, and a missing table makes this a no-op.
     */
    public void updateMessageSending2Fail(String chatId, int chatType) {
        SQLiteDatabase db = this.getWritableDatabase();
        String messageTableName = TableNameUtil.getRoomTableName(chatId, chatType);
        if (this.tableExists(messageTableName)) {
            ContentValues values = new ContentValues();
            values.put("message_status", 2);
            db.update(messageTableName, values, "message_status=?", new String[]{"0"});
        }
    }

    /**
     * Removes only the database row. Unlike deleteAllMessages, it leaves any local file or cached
     * image the message refers to.
     */
    public void deleteMessage(String chatId, int chatType, String messageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String messageTableName = TableNameUtil.getRoomTableName(chatId, chatType);
        if (this.tableExists(messageTableName)) {
            db.delete(messageTableName, "id=?", new String[]{messageId});
        }

    }

    /**
     * Walks the rows of types 1, 2, 4 and 8 to clean up what each one references outside the
     * database, then empties the table. The table itself is kept; deleteRoomInfo is what drops it.
     */
    public void deleteAllMessages(String chatId, int chatType) {
        SQLiteDatabase db = this.getWritableDatabase();
        String messageTableName = TableNameUtil.getRoomTableName(chatId, chatType);
        if (this.tableExists(messageTableName)) {
            Cursor cursor = null;

            try {
                // Only the columns needed for cleanup are read. Rows of any other type are deleted
                // at the end without any file or cache cleanup.
                String sql = "SELECT id,message_type,message,image_size_ratio from " + messageTableName + " where message_type in(2,1,8,4)";
                cursor = db.rawQuery(sql, null);
                while (cursor != null && cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
                    String content = cursor.getString(cursor.getColumnIndex("message"));
                    // A row with null content has no path or URL to clean, so it is skipped; it is
                    // still deleted with the rest.
                    if (content == null) {
                        continue;
                    }
                    // A type 2 row whose content starts with "/" enters this branch but matches
                    // none of the inner cases, so nothing is cleaned for it. For example
                    // "/a/b.jpg" is left on disk, while a type 2 row with content "abc" goes to
                    // the Fresco cache cleanup in the else branch.
                    if (messageType != 2 || content.startsWith("/")) {
                        if (messageType == 1) {
                            // For type 1, the content itself is used as a file path. The file is
                            // deleted if it exists, and the outcome is only logged.
                            File file = new File(content);
                            Logger.v("msg","file="+file);
                            if (file.exists()) {
                                boolean deleted =file.delete();
                                Logger.v("msg","delete="+deleted);
                            }
                        } else if (messageType == 4) {
                            String local = null;
                            try {
                                // Type 4 content is a JSON object, and only its "local" field is
                                // used. When that field is non-empty, the file is deleted and
                                // DownloadHelper removes the download keyed by chat, chat type and
                                // message id. Malformed JSON is only printed, and the loop
                                // continues.
                                local = new JSONObject(content).optString("local");
                                if (!TextUtils.isEmpty(local)) {
                                    File file = new File(local);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    DownloadHelper.deleteFileDownload(chatId, chatType, id);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (messageType == 8) {
                            // Type 8 content is parsed into VideoMessageInfo. useLocal chooses
                            // between deleting the video and thumbnail files directly and going
                            // through the Fresco cache and DownloadHelper instead.
                            VideoMessageInfo videoData = VideoMessageInfo.parse(content);
                            if (videoData.useLocal) {
                                if (!TextUtils.isEmpty(videoData.videoUri)) {
                                    File file = new File(videoData.videoUri);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                if (!TextUtils.isEmpty(videoData.thumbUri)) {
                                    File file = new File(videoData.thumbUri);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            } else {
                                //清除视频封面缓存
                                Fresco.getImagePipeline().evictFromCache(Uri.parse(videoData.thumbUri));
                                //清除视频下载内容
                                DownloadHelper.deleteVideoDownload(chatId, chatType, videoData.videoUri);
                            }
                        }
                    } else {
                        String messageUrl;
                        // Remaining type 2 rows are treated as image references. Two URLs are
                        // derived through ImageUrlProvider: the small one built with the stored
                        // size ratio, and the big one. Each is removed from Fresco's main disk
                        // cache through deleteCachedImage.
                        float sizeRatio = cursor.getFloat(cursor.getColumnIndex("image_size_ratio"));
                        messageUrl = ImageUrlProvider.getInstance().getSmallImageUrl(content, sizeRatio);
                        if (!TextUtils.isEmpty(content))
                            deleteCachedImage(messageUrl);

                        messageUrl = ImageUrlProvider.getInstance().getBigImageUrl(content);
                        if (!TextUtils.isEmpty(content))
                            deleteCachedImage(messageUrl);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Placed in finally, so the rows are deleted even if cleaning up some row threw. A
                // null whereClause deletes every row in the table.
                db.delete(messageTableName, null, null);
            }
        }

    }

    /**
     * Adds a room only when no row exists for the same owner, chat id and chat type. An existing
     * room is left unchanged and must be edited through updateRoomInfo. A null session does
     * nothing.
     */
    public void insertRoomInfo(ChatSession session) {
        if (session != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            boolean exist = false;
            Cursor cursor = null;
            try {
                String sql = "select * from room_list where owner=? and chat_id=? and chat_type=?";
                // The chat type int is turned into a string because rawQuery only binds String
                // arguments.
                cursor = db.rawQuery(sql, new String[]{session.getOwner(), session.getChatId(), session.getChatType() + ""});
                if (cursor != null && cursor.moveToNext()) {
                    exist = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (!exist) {
                ContentValues values = new ContentValues();
                values.put("chat_type", session.getChatType());
                values.put("chat_id", session.getChatId());
                values.put("display_name", session.getDisplayName());
                values.put("head_image", session.getHeadImage());
                if (session.getLastMessage() != null) {
                    values.put("last_message_id", session.getLastMessage().getId());
                } else {
                    // An empty string, not null, marks a room with no last message. getRoomInfos
                    // treats an empty id as no last message and skips the lookup.
                    values.put("last_message_id", "");
                }
                values.put("time_stamp", session.getTimeStamp());
                values.put("new_message_count", session.getNewMessageCount());
                // Boolean flags are stored as 1 or 0, and getRoomInfos turns them back into
                // booleans with getInt(...) > 0.
                values.put("at_flag", session.containAtMe());
                values.put("push_flag", session.isReceivePush());
                values.put("role", session.getRole());
                values.put("kicked_flag", session.getKickFlag());
                values.put("show_flag", session.isShow());
                values.put("forbiden_flag", session.isForbiden());
                values.put("owner", session.getOwner());
                values.put("member_count", session.getMemberCount());
                values.put("nick_name", session.getNickName());
                values.put("group_type", session.getGroupType());
                if (!TextUtils.isEmpty(session.getRole())) {
                    values.put("role", session.getRole());
                }
                db.insert("room_list", null, values);
            }
        }
    }

    /**
     * Matches the same three keys that insertRoomInfo uses to identify a room. A null chatId or
     * owner makes the call a no-op, and the number of changed rows is not reported.
     */
    public void updateRoomInfo(String chatId, int chatType, String owner, ContentValues values) {
        if (chatId != null && owner != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.update("room_list", values, "chat_id=? and owner=? and chat_type=?", new String[]{chatId, owner, chatType + ""});
        }
    }

    /**
     * Deletes the room row for this owner, then drops the chat's message table and member table if
     * they exist. Those table names depend only on chat id and chat type, not on owner, so any
     * other owner's room for the same chat loses its messages and members as well.
     */
    public void deleteRoomInfo(String chatId, int chatType, String owner) {
        if (chatId != null && owner != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("room_list", "chat_id=? and owner=? and chat_type=?", new String[]{chatId, owner, chatType + ""});
            if (tableExists(TableNameUtil.getRoomTableName(chatId, chatType))) {
                db.execSQL("DROP TABLE " + TableNameUtil.getRoomTableName(chatId, chatType));
            }
            if (tableExists(TableNameUtil.getGroupDetailTableName(chatId))) {
                db.execSQL("DROP TABLE " + TableNameUtil.getGroupDetailTableName(chatId));
            }
        }
    }

    /**
     * Returns the current user's rooms, taken from AppConstants.getUserId, newest time_stamp
     * first. Without a user id it returns an empty list. Each room with a last message id costs a
     * getMessageById call, which itself runs tableExists plus one query.
     */
    public List<ChatSession> getRoomInfos() {
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        List<ChatSession> sessions = new ArrayList<>();
        if (!TextUtils.isEmpty(AppConstants.getUserId())) {
            try {
                String sql = "select * from room_list where owner=? order by time_stamp desc";
                cursor = db.rawQuery(sql, new String[]{AppConstants.getUserId()});
                while (cursor.moveToNext()) {
                    ChatSession session = new ChatSession();
                    session.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
                    session.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
                    session.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
                    session.setHeadImage(cursor.getString(cursor.getColumnIndex("head_image")));
                    session.setTimeStamp(cursor.getLong(cursor.getColumnIndex("time_stamp")));
                    session.setNewMessageCount(cursor.getInt(cursor.getColumnIndex("new_message_count")));
                    session.setContainAtMe(cursor.getInt(cursor.getColumnIndex("at_flag")) > 0);
                    session.setReceivePush(cursor.getInt(cursor.getColumnIndex("push_flag")) > 0);
                    session.setRole(cursor.getString(cursor.getColumnIndex("role")));
                    session.setKickFlag(cursor.getInt(cursor.getColumnIndex("kicked_flag")));
                    session.setShow(cursor.getInt(cursor.getColumnIndex("show_flag")) > 0);
                    session.setForbiden(cursor.getInt(cursor.getColumnIndex("forbiden_flag")) > 0);
                    session.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
                    session.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
                    session.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
                    session.setGroupType(cursor.getString(cursor.getColumnIndex("group_type")));
                    String lastMessageId = cursor.getString(cursor.getColumnIndex("last_message_id"));
                    if (!TextUtils.isEmpty(lastMessageId)) {
                        // If the stored id no longer matches a row, for example after
                        // deleteAllMessages, getMessageById returns null and the session keeps no
                        // last message.
                        ChatMessage lastMessage = getMessageById(session.getChatId(), session.getChatType(), lastMessageId);
                        if (lastMessage != null) {
                            // getMessageById does not fill in chat id or chat type, so both are
                            // copied from the session.
                            lastMessage.setChatId(session.getChatId());
                            lastMessage.setChatType(session.getChatType());
                            session.setLastMessage(lastMessage);
                        }
                    } else {
                        session.setLastMessage(null);
                    }
                    // For chat type 4, the channel is loaded from ChannelDbHelper by chat id.
                    if(session.getChatType() == 4 &&session.getChannel()==null){
                        session.setChannel(ChannelDbHelper.getInstant().getChannelById(session.getChatId()));
                    }
                    // Rows whose chat id is empty or the literal string "null" are fully built but
                    // left out of the result.
                    if (!TextUtils.isEmpty(session.getChatId()) && !"null".equals(session.getChatId())) {
                        sessions.add(session);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return sessions;
    }

    /**
     * Pages backward from the newest row. The query orders by _id descending with LIMIT count
     * OFFSET start, so count 20 with start 0 reads the 20 newest rows and start 20 reads the next
     * 20 older ones. Each message is inserted at index 0, so the returned list runs oldest first.
     */
    public LoadMessagesEvent getMessages(ChatSession session, int count, int start) {
        Cursor cursor = null;
        LoadMessagesEvent historyQuery = new LoadMessagesEvent();
        historyQuery.setCount(count);
        historyQuery.setStart(start);
        // When the session is null or its table is missing, the event carries count and start but
        // no message list is set.
        if (session != null && tableExists(TableNameUtil.getRoomTableName(session.getChatId(), session.getChatType()))) {
            SQLiteDatabase db = this.getWritableDatabase();
            List<ChatMessage> totalMessages = new ArrayList<>();
            historyQuery.setMessages(totalMessages);
            try {
                // Rows dropped by needDisplay further down still count toward LIMIT, so a page can
                // hold fewer than count messages even when older rows remain.
                String sql = "select * from " + TableNameUtil.getRoomTableName(session.getChatId(), session.getChatType()) + " order by _id desc LIMIT " + count + " offset " + start;
                cursor = db.rawQuery(sql, null);
                while (cursor != null && cursor.moveToNext()) {
                    ChatMessage message = new ChatMessage();
                    message.setId(cursor.getString(cursor.getColumnIndex("id")));
                    message.setFrom(cursor.getString(cursor.getColumnIndex("from_id")));
                    message.setTo(cursor.getString(cursor.getColumnIndex("to_id")));
                    message.setFromName(cursor.getString(cursor.getColumnIndex("from_name")));
                    message.setToName(cursor.getString(cursor.getColumnIndex("to_name")));
                    message.setContentType(cursor.getInt(cursor.getColumnIndex("message_type")));
                    message.setContent(cursor.getString(cursor.getColumnIndex("message")));
                    message.setMessageStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
                    message.setTimeStamp(cursor.getLong(cursor.getColumnIndex("time_stamp")));
                    message.setVoicePlayed(cursor.getInt(cursor.getColumnIndex("voice_played")) > 0);
                    message.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                    message.setAtList(cursor.getString(cursor.getColumnIndex("at_list")));
                    message.setSizeRatio(cursor.getFloat(cursor.getColumnIndex("image_size_ratio")));
                    // For type 2 rows, the voice_played column holds the image type (see
                    // insertMessage). The same column therefore feeds both setVoicePlayed and
                    // setImageType.
                    if (message.getContentType() == 2) {
                        message.setImageType(cursor.getInt(cursor.getColumnIndex("voice_played")));
                    }
                    // Chat type 3 rows keep a JSON object in the message column, which is
                    // unwrapped into content and imgUrl, each defaulting to "". If the content is
                    // not JSON, the raw string stays as content and the exception is printed.
                    if (session.getChatType() == 3) {
                        try {
                            JSONObject object = new JSONObject(message.getContent());
                            message.setContent(object.optString("content", ""));
                            message.setImgUrl(object.optString("img", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    message.setChatId(session.getChatId());
                    message.setChatType(session.getChatType());
                    if (message.getContentType() == 4) {
                        // File messages are matched to a Downloader2 record by message id. When a
                        // record exists, its state is copied. In state 4, the local path is set to
                        // the save dir followed by the file name, between parseFileContent and
                        // setFileContent.
                        DownloadInfo info = Downloader2.getInstance().getDownloadInfo(message.getId());
                        if (info != null) {
                            message.parseFileContent();
                            message.setLoadState(info.getState());
                            if (info.getState() == 4) {
                                message.setLocalPath(info.getSaveDir() + info.getFileName());
                            }
                            message.setFileContent();
                        }
                    }
                    if (message.getContentType() == 8) {
                        // Type 8 content is parsed into VideoMessageInfo up front, so views get
                        // the video fields without parsing it again.
                        message.setVideoData(VideoMessageInfo.parse(message.getContent()));
                    }
                    if (message.needDisplay()) {
                        totalMessages.add(0, message);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return historyQuery;
    }

    /**
     * Reads one row by message id and maps it the way getMessages does, with three differences.
     * setImageType is applied for every type, not only type 2. No download or video fields are
     * filled. Chat id and type are left for the caller. Returns null when the table or the id is
     * missing.
     */
    public ChatMessage getMessageById(String chatId, int chatType, String messageId) {
        ChatMessage message = null;
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = TableNameUtil.getRoomTableName(chatId, chatType);
        if (this.tableExists(tableName)) {
            String sql = "select * from " + tableName + " where id=?";
            try {
                cursor = db.rawQuery(sql, new String[]{messageId});
                if (cursor.moveToNext()) {
                    message = new ChatMessage();
                    message.setId(cursor.getString(cursor.getColumnIndex("id")));
                    message.setFrom(cursor.getString(cursor.getColumnIndex("from_id")));
                    message.setTo(cursor.getString(cursor.getColumnIndex("to_id")));
                    message.setFromName(cursor.getString(cursor.getColumnIndex("from_name")));
                    message.setToName(cursor.getString(cursor.getColumnIndex("to_name")));
                    message.setContentType(cursor.getInt(cursor.getColumnIndex("message_type")));
                    message.setContent(cursor.getString(cursor.getColumnIndex("message")));
                    message.setMessageStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
                    message.setTimeStamp(cursor.getLong(cursor.getColumnIndex("time_stamp")));
                    message.setVoicePlayed(cursor.getInt(cursor.getColumnIndex("voice_played")) > 0);
                    message.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                    message.setAtList(cursor.getString(cursor.getColumnIndex("at_list")));
                    message.setSizeRatio(cursor.getFloat(cursor.getColumnIndex("image_size_ratio")));
                    message.setImageType(cursor.getInt(cursor.getColumnIndex("voice_played")));
                    if (chatType == 3) {
                        try {
                            JSONObject object = new JSONObject(message.getContent());
                            message.setContent(object.optString("content", ""));
                            message.setImgUrl(object.optString("img", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
        return message;
    }

    /**
     * Returns null when the session is null or the chat has no message table. Otherwise it returns
     * every type 2 row with only the fields needed for images, plus chat id, type and display name
     * from the session. There is no ORDER BY, so the order is whatever SQLite returns.
     */
    public ArrayList<ChatMessage> getImageMessages(ChatSession session) {
        ArrayList<ChatMessage> chatMessages = null;
        Cursor cursor = null;
        if (session != null) {
            String tableName = TableNameUtil.getRoomTableName(session.getChatId(), session.getChatType());
            if (this.tableExists(tableName)) {
                chatMessages = new ArrayList<>();
                SQLiteDatabase db = this.getWritableDatabase();
                try {
                    String sql = "select id,message,image_size_ratio,voice_played from " + tableName + " where message_type=2";
                    cursor = db.rawQuery(sql, null);
                    while (cursor != null && cursor.moveToNext()) {
                        ChatMessage message = new ChatMessage();
                        message.setId(cursor.getString(cursor.getColumnIndex("id")));
                        message.setContent(cursor.getString(cursor.getColumnIndex("message")));
                        message.setSizeRatio(cursor.getFloat(cursor.getColumnIndex("image_size_ratio")));
                        message.setImageType(cursor.getInt(cursor.getColumnIndex("voice_played")));
                        message.setChatId(session.getChatId());
                        message.setChatType(session.getChatType());
                        message.setChatName(session.getDisplayName());
                        chatMessages.add(message);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return chatMessages;
    }

    /**
     * Counts the rows with this member id first and inserts only when there are none; an existing
     * member is never updated here. Returns false when the member already exists, the table is
     * missing, the inputs are empty, or the insert fails.
     */
    public boolean insertGroupDetail(String chatId, ChatGroupMember member) {
        if (member != null && !TextUtils.isEmpty(chatId)) {
            String tableName = TableNameUtil.getGroupDetailTableName(chatId);
            if (this.tableExists(tableName)) {
                SQLiteDatabase db = this.getWritableDatabase();
                Cursor cursor = null;
                boolean exist = false;
                try {
                    String sql = "select count(1) from " + tableName + " where memberid=?";
                    cursor = db.rawQuery(sql, new String[]{member.memberid});
                    // count(1) yields one row, so exist ends up true exactly when at least one row
                    // already has this member id.
                    while (cursor != null && cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count > 0) {
                            exist = true;
                        } else {
                            exist = false;
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                ContentValues values = new ContentValues();
                values.put("role", member.role);
                values.put("created", member.created);
                values.put("nickname", member.nickname);
                values.put("updated", member.updated);
                values.put("memberid", member.memberid);
                values.put("head_url", member.headUrl);
                values.put("receive_push_tag", member.ispush);
                return !exist && db.insert(tableName, null, values) > 0;
            }
        }
        return false;
    }

    /**
     * Inserts with no existence check. Whether a repeated member id is rejected or stored twice
     * depends on the member table's constraints from GroupMemberTable.
     */
    public boolean insertGroupDetailIgnore(String chatId, ChatGroupMember member) {
        if (member != null && !TextUtils.isEmpty(chatId)) {
            String tableName = TableNameUtil.getGroupDetailTableName(chatId);
            if (this.tableExists(tableName)) {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("role", member.role);
                values.put("created", member.created);
                values.put("nickname", member.nickname);
                values.put("updated", member.updated);
                values.put("memberid", member.memberid);
                values.put("head_url", member.headUrl);
                values.put("receive_push_tag", member.ispush);
                return db.insert(tableName, null, values) > 0;
            }
        }
        return false;
    }

    /**
     * Inserts the whole list inside one transaction, so all rows are committed together rather
     * than one commit per insert. No duplicate check is made and each insert result is ignored. A
     * null list, an empty chat id or a missing table does nothing.
     */
    public void insertGroupDetails(String chatId, List<ChatGroupMember> members) {
        if (members != null && !TextUtils.isEmpty(chatId)) {
            String tableName = TableNameUtil.getGroupDetailTableName(chatId);
            if (this.tableExists(tableName)) {
                SQLiteDatabase db = this.getWritableDatabase();
                db.beginTransaction();

                for (ChatGroupMember member : members) {
                    ContentValues values = new ContentValues();
                    values.put("role", member.role);
                    values.put("created", member.created);
                    values.put("nickname", member.nickname);
                    values.put("updated", member.updated);
                    values.put("memberid", member.memberid);
                    values.put("head_url", member.headUrl);
                    values.put("receive_push_tag", member.ispush);
                    db.insert(tableName, null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    /**
     * Empties the member table but keeps it, so later inserts work without calling
     * createGroupTable again.
     */
    public void deleteAllGroupMembers(String chatId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = TableNameUtil.getGroupDetailTableName(chatId);
        if (this.tableExists(tableName)) {
            db.delete(tableName, null, null);
        }

    }

    /**
     * Returns the number of rows removed. That is 0 when the table is missing or no row matches
     * the member id.
     */
    public int deleteGroupMember(String chatId, String memberId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = TableNameUtil.getGroupDetailTableName(chatId);
        return this.tableExists(tableName) ? db.delete(tableName, "memberid=?", new String[]{memberId}) : 0;
    }

    /**
     * Returns true only when the table exists and at least one row with that member id was
     * changed.
     */
    public boolean updateGroupMember(String chatId, String memberId, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = TableNameUtil.getGroupDetailTableName(chatId);
        return this.tableExists(tableName) && db.update(tableName, values, "memberid=?", new String[]{memberId}) > 0;
    }

    /**
     * Maps the first row with this member id. Returns null for null arguments, a missing table or
     * no match. Unlike getGroupMembers, it does not merge head image or department from contacts.
     */
    public ChatGroupMember getGroupMemberById(String chatId, String memberId) {
        ChatGroupMember member = null;
        if (chatId != null && memberId != null) {
            String tableName = TableNameUtil.getGroupDetailTableName(chatId);
            if (this.tableExists(tableName)) {
                SQLiteDatabase db = this.getWritableDatabase();
                Cursor cursor = null;

                try {
                    String sql = "select * from " + tableName + " where memberid=?";
                    cursor = db.rawQuery(sql, new String[]{memberId});
                    if (cursor != null && cursor.moveToNext()) {
                        member = new ChatGroupMember();
                        member.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
                        member.role = cursor.getString(cursor.getColumnIndex("role"));
                        member.created = cursor.getString(cursor.getColumnIndex("created"));
                        member.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                        member.updated = cursor.getString(cursor.getColumnIndex("updated"));
                        member.headUrl = cursor.getString(cursor.getColumnIndex(("head_url")));
                        member.ispush = cursor.getString(cursor.getColumnIndex(("receive_push_tag")));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            }
        }
        return member;
    }

    /**
     * Counts every row in the member table and returns 0 when the table is missing.
     */
    public int getGroupMemberCount(String chatId) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        int count = 0;
        String tableName = TableNameUtil.getGroupDetailTableName(chatId);
        if (this.tableExists(tableName)) {
            String sql = "select count(1) from " + tableName;
            if (this.tableExists(tableName)) {
                try {
                    cursor = db.rawQuery(sql, null);

                    if (cursor != null && cursor.moveToNext()) {
                        count = cursor.getInt(0);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Builds a capped member list and also records the current user's own row. A count of zero or
     * less removes the cap. The result also carries the total member count and the room's group
     * type. A null chat id or a missing table returns a GroupResult holding only the chat id.
     */
    public GroupResult getGroupMembers(String chatId, int count) {
        Cursor cursor = null;
        GroupResult groupResult = new GroupResult(chatId);
        if (chatId != null) {
            String tableName = TableNameUtil.getGroupDetailTableName(chatId);
            if (this.tableExists(tableName)) {
                SQLiteDatabase db = this.getWritableDatabase();
                // The total comes from a separate count query, so it reflects the whole table
                // regardless of the cap.
                groupResult.setCount(getGroupMemberCount(chatId));
                ArrayList<ChatGroupMember> members = new ArrayList<>();
                groupResult.setGroupMembers(members);
                if (count <= 0) {
                    count = Integer.MAX_VALUE;
                }
                // Collects the ids that are added to the list, as "(id1,id2,". The trailing comma
                // is swapped for ")" before the contact lookup below.
                StringBuilder builder = new StringBuilder("(");
                try {

                    String sql = "select * from " + tableName;
                    cursor = db.rawQuery(sql, null);
                    while (cursor != null && cursor.moveToNext()) {
                        String id = cursor.getString(cursor.getColumnIndex("memberid"));
                        // Once the list is full, keep scanning only to find the current user
                        if (members.size() < count || id.equals(AppConstants.getUserId())) {
                            ChatGroupMember member = new ChatGroupMember();
                            member.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
                            member.role = cursor.getString(cursor.getColumnIndex("role"));
                            member.created = cursor.getString(cursor.getColumnIndex("created"));
                            member.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                            member.updated = cursor.getString(cursor.getColumnIndex("updated"));
                            member.headUrl = cursor.getString(cursor.getColumnIndex(("head_url")));
                            member.ispush = cursor.getString(cursor.getColumnIndex(("receive_push_tag")));
                            // Members with role "10" are inserted at the front whenever they pass
                            // the entry check, even when that fills the last slot. For example,
                            // with count 5 and four other members already listed, a role "10"
                            // member still goes in and makes five.
                            if ("10".equals(member.role)) {
                                members.add(0, member);
                                builder.append(id).append(",");
                            } else {
                                // Members without role "10" stop at count - 1, so with count 5 at
                                // most four of them are listed. When the current user is reached
                                // after that, they are not added to the list, but they are still
                                // recorded below.
                                if (members.size() < count - 1) {
                                    members.add(member);
                                    builder.append(id).append(",");
                                }
                            }
                            // curMember is set even when the cap kept the current user out of
                            // members. In that case the user's id is also missing from the contact
                            // lookup.
                            if (id.equals(AppConstants.getUserId())) {
                                groupResult.setCurMember(member);
                            }
                            // The scan stops early only once both the current user is found and
                            // the list is exactly full. If the user never appears, every row is
                            // read.
                            if (groupResult.getCurMember() != null && members.size() == count) {
                                break;
                            }
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // builder.length() > 1 means at least one id follows "(". For example "(a,b,"
                // becomes "(a,b)" and is passed to ContactRepository. Members with a matching
                // contact get that contact's icon as headUrl and its department name.
                if (members.size() > 0 && builder.length() > 1) {
                    builder.deleteCharAt(builder.length() - 1).append(")");
                    Map<String, Contact> contacts = ContactRepository.getInstance().getContactsByUserIds(builder.toString());
                    for (ChatGroupMember member : members) {
                        Contact contact = contacts.get(member.memberid);
                        if (contact != null) {
                            member.headUrl = contact.getUser_icon();
                            member.setDeptname(contact.getDeptname());
                        }
                    }
                }
                // The group type is read from room_list for the current user, using getGroupType.
                groupResult.setGroupType(getGroupType(chatId, AppConstants.getUserId()));
            }
        }
        return groupResult;
    }

    /**
     * Tries an insert first. If SQLite rejects the row, it updates the row with the same system_id
     * instead. Returns true when either step stored the values, and false for an empty id.
     */
    public boolean insertSystemDetail(String systemId, String icon) {
        boolean result = false;
        if (!TextUtils.isEmpty(systemId)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("system_id", systemId);
            values.put("icon", icon);
            result = db.insert("system_detail", null, values) >= 0;
            if (!result && db.update("system_detail", values, "system_id=?", new String[]{systemId}) > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns false for an empty id, and otherwise true only when a row with that system_id was
     * changed.
     */
    public boolean updateSystemDetail(String systemId, ContentValues values) {
        return !TextUtils.isEmpty(systemId) && this.getWritableDatabase().update("system_detail", values, "system_id=?", new String[]{systemId}) > 0;
    }

    /**
     * Returns "" for an empty id but null when no row matches, so callers must handle both values.
     */
    public String getSystemDetailIcon(String systemId) {
        if (TextUtils.isEmpty(systemId)) {
            return "";
        }
        SQLiteDatabase db = this.getWritableDatabase();
        String result = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT icon FROM system_detail WHERE system_id=?", new String[]{systemId});
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("icon"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Rows are keyed by contact id and owner. The existence check chooses between insert and
     * update, so repeated calls refresh the time on one row instead of adding new ones. An empty
     * contact id does nothing.
     */
    public void insertOrUpdateRecentContact(String contactId, long timeStamp, String owner) {
        if (!TextUtils.isEmpty(contactId)) {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = null;
            boolean exists = false;
            try {
                cursor = db.rawQuery("SELECT * FROM recent_contact WHERE contact_id=? AND owner=?", new String[]{contactId, owner});
                while (cursor != null && cursor.moveToNext()) {
                    exists = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            ContentValues values = new ContentValues();
            values.put("contact_id", contactId);
            values.put("time", timeStamp);
            values.put("owner", owner);
            if (!exists) {
                db.insert("recent_contact", null, values);
            } else {
                db.update("recent_contact", values, "contact_id=? AND owner=?", new String[]{contactId, owner});
            }
        }
    }

    public List<String> getRecentContact(int count, String owner) {
        SQLiteDatabase db = this.getWritableDatabase();
        List<String> contacts = null;
        Cursor cursor = null;
        // The newest time comes first, and equal times are ordered by id ascending. count is
        // concatenated straight into LIMIT, and in SQLite a negative LIMIT returns every row.
        String sql = "SELECT contact_id FROM recent_contact WHERE owner=? ORDER BY time DESC, id ASC LIMIT " + count;
        try {
            contacts = new ArrayList<>();
            cursor = db.rawQuery(sql, new String[]{owner});
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(cursor.getString(cursor.getColumnIndex("contact_id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The list is created before the query, so an owner with no recent contacts gets an empty
        // list rather than null.
        return contacts;
    }

    /**
     * Matches on owner and chat id only, not chat type. If the same chat id exists under several
     * types, the first row found decides the result. Returns "" when no row matches.
     */
    public String getGroupType(String chatId, String owner) {
        SQLiteDatabase db = this.getWritableDatabase();
        String groupType = "";
        Cursor cursor = null;
        try {
            String sql = "select group_type from room_list where owner=? and chat_id=?";
            cursor = db.rawQuery(sql, new String[]{owner, chatId});
            if (cursor.moveToNext()) {
                groupType = cursor.getString(cursor.getColumnIndex("group_type"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupType;
    }

    /**
     * Looks up Fresco's main disk cache by a SimpleCacheKey built from the exact URL string. The
     * resource is cast to FileBinaryResource to reach its backing file, which is deleted if
     * present. A URL that differs in any character from the cached key finds nothing.
     */
    private static void deleteCachedImage(String imageUrl) {
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainDiskStorageCache().getResource(new SimpleCacheKey(imageUrl));
        if (resource != null) {
            File file = resource.getFile();
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
}
