/*
 * Stores chat data in SQLite: a shared table_list index with one row per conversation for each
 * user, and one message table per conversation, created on demand with CREATE TABLE IF NOT EXISTS.
 * Writes to a conversation (saveChatMsg, UpdateTable) first make sure its message table exists,
 * then insert or update its index row; deleting a message rebuilds the index preview from the
 * newest remaining message. Almost every query filters on whos = AppConstants.getUserId(), so each
 * signed-in user sees only their own rows. All methods share the one writable connection opened in
 * the constructor, and most reads catch exceptions and return empty lists, null or zero instead of
 * throwing.
 */
package me.ele.qichat.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.support.util.DateUtil;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatItem;
import me.ele.qichat.app.bean.Room;
import me.ele.qichat.core.util.CommonUtil;

public class ChatDbManager {
	/**
	 * Lazily created process-wide instance, built from whichever Context reaches getInstance
	 * first.
	 */
	private static ChatDbManager instance = null;
	/**
	 * Number of newest messages getChatMsg loads for the first screen of a conversation.
	 */
	private final int msgLimit = 15;
	/**
	 * Rows returned per getChatMsgMore call; the caller's curPage is used directly as the row
	 * offset, not multiplied by this.
	 */
	private final int pageSize = 10;
	private final ChatDatabaseHelper dbHelper;
	/**
	 * Opened once in the constructor and used by every method until closeDb; being final, it is
	 * never reopened after closing.
	 */
	private final SQLiteDatabase database;

	/**
	 * Double-checked locking: only the first call constructs the manager, and later Context
	 * arguments are ignored. The constructor is public, so code that calls it directly gets a
	 * separate helper and connection.
	 */
	public static ChatDbManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ChatDbManager.class) {
				if (instance == null) {
					instance = new ChatDbManager(context);
				}
			}
		}
		return instance;
	}

	public ChatDbManager(Context context) {
		dbHelper = new ChatDatabaseHelper(this, context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Wraps a table name in double quotes and doubles any inner quote, so it is read as one SQL
	 * identifier; for example a"b becomes "a""b". A null name returns null.
	 */
	private static String quoteIdentifier(String name) {
		if (name == null) {
			return null;
		}
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Counts the current user's rows in the given message table carrying this ackId. count(1)
	 * yields exactly one row, so the loop reads it once; any error leaves the result at 0.
	 */
	public synchronized int GetMsgCountByAckId(String tableName, String ackId) {
		int intResult = 0;
		Cursor cursorPage = null;
		try {
			String strSql = "select count(1) from " + quoteIdentifier(tableName) + " where ackId=? and whos=? ";
			cursorPage = database.rawQuery(strSql, new String[] { ackId, AppConstants.getUserId() });
			while (cursorPage != null && cursorPage.moveToNext()) {
				intResult = cursorPage.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorPage != null && !cursorPage.isClosed()) {
				cursorPage.close();
			}
		}
		return intResult;
	}

	/**
	 * Lists rooms from table_list with chatType 1 and isShow 1. The columns come back as chatName,
	 * CNName, id, so _id is read from index 2 and roomid from index 0. Rooms inserted by
	 * UpdateTable have isShow 0 and only appear here once saveChatMsg or updateTableFirstMsg sets
	 * isShow to 1.
	 */
	public List<Room> GetTableList() {
		Cursor cursorRow = null;
		List<Room> listRoom = new ArrayList<Room>();
		try {
			String strSql = "select chatName,CNName,id from table_list where  whos=? and chatType=? and isShow=?";
			cursorRow = database.rawQuery(strSql, new String[] { AppConstants.getUserId(), "1", "1" });
			while (cursorRow.moveToNext()) {
				Room room = new Room();
				room._id = cursorRow.getInt(2);
				room.roomid = cursorRow.getString(0);
				room.name = cursorRow.getString(1);
				listRoom.add(room);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorRow != null && !cursorRow.isClosed()) {
				cursorRow.close();
			}
		}
		return listRoom;
	}

	/**
	 * Each update helper below returns the number of rows changed, so 0 means no row matched the
	 * id or condition.
	 */
	public int UpdateChatMsgAckId(String tableName, String id, String ackId) {
		ContentValues values = new ContentValues();
		values.put("ackId", ackId);
		return database.update(quoteIdentifier(tableName), values, "id =?", new String[] { id });
	}

	/**
	 * Moves a message from status 0 to 2 only; a message already in any other status is left alone
	 * and the call returns 0.
	 */
	public int UpdateChatMsgStatus(String tableName, String id) {
		ContentValues values = new ContentValues();
		values.put("status", 2);
		return database.update(quoteIdentifier(tableName), values, "id =? and status=0", new String[] { id });
	}

	public int UpdateChatMsgStatus(String tableName, String id, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		return database.update(quoteIdentifier(tableName), values, "id =?", new String[] { id });
	}

	/**
	 * Matches by ackId rather than id, so every row sharing that ackId gets the new status.
	 */
	public int UpdateChatMsgSuccess(String tableName, String status, String ackId) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		return database.update(quoteIdentifier(tableName), values, "ackId =?", new String[] { ackId });
	}

	public int UpdateChatMsgVoiceStatus(String tableName, String id, String voiceStatus) {
		ContentValues values = new ContentValues();
		values.put("voiceStatus", voiceStatus);
		return database.update(quoteIdentifier(tableName), values, "id =?", new String[] { id });
	}

	/**
	 * The username is matched with LIKE, so % and _ in it act as wildcards and the match can cover
	 * several rows. Returns -1 if the update throws.
	 */
	public int UpdateHeadimg(String tableName, String username, String head) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("head", head);
			result = database.update(quoteIdentifier(tableName), values, "username  like ? ", new String[] { username });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets status 2 on every row in the table still at status 0; there are no placeholders, so the
	 * where arguments are null.
	 */
	public int UpdateMsgStatusToFail(String tableName) {
		ContentValues values = new ContentValues();
		values.put("status", "2");
		return database.update(quoteIdentifier(tableName), values, " status=0", null);
	}

	/**
	 * Renames the conversation in table_list by its tableName column; returns -1 if the update
	 * throws.
	 */
	public int UpdateRoomNameFor(String tableName, String cnName) {
		int result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("CNName", cnName);
			result = database.update("table_list", values, "tableName =?", new String[] { tableName });
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return result;
	}

	/**
	 * Registers a room in table_list and creates its message table. Phase one counts the existing
	 * index row and returns -1 if that query fails, before anything is created. Phase two creates
	 * the table and inserts or updates the row; errors there are only printed, and the method
	 * still returns 1.
	 */
	public int UpdateTable(Room room) {
		Cursor cursorRow = null;
		String tableName = "";
		int intResult = 0;
		int result = 1;
		try {
			tableName = CommonUtil.GetMsgTableName(room.roomid);
			String strSql = "select count(1) from table_list where tableName=? and whos=? ";
			cursorRow = database.rawQuery(strSql, new String[] { tableName, AppConstants.getUserId() });
			while (cursorRow.moveToNext()) {
				intResult = cursorRow.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
			return result;
		} finally {
			if (cursorRow != null && !cursorRow.isClosed()) {
				cursorRow.close();
			}
		}
		try {
			// Same message-table schema as in getChatMsg and saveChatMsg. Because of IF NOT
			// EXISTS, whichever of them runs first defines the table, so a column change must be
			// made in all three.
			String strUpdateSql = "CREATE TABLE  IF NOT EXISTS " + quoteIdentifier(tableName) + "("
					+ " id INTEGER PRIMARY KEY AUTOINCREMENT," + "chatType INTEGER," + "chatName text,"
					+ "username text ," + "head text ," + "msg text," + "sendDate text," + "inOrOut INTEGER,"
					+ "whos text," + "msgType INTEGER," + "ackId text," + "headImg text," + "voiceStatus text,"
					+ "status INTEGER," + "extends1 text," + "extends2 text," + "i_filed INTEGER," + "t_field text,"
					+ "timestamp LONG," + "CNName text)";
			database.execSQL(strUpdateSql);
			// New room: insert a hidden index row (isShow 0) with an empty preview, status 2 and
			// the current local time. sendDateLongStr holds System.currentTimeMillis(), which the
			// chat list sorts by.
			if (intResult <= 0) {
				ContentValues values = new ContentValues();
				values.put("tableName", tableName);
				values.put("whos", AppConstants.getUserId());
				values.put("chatType", 1);
				values.put("chatName", room.roomid);
				values.put("msg", "");
				values.put("sendDate", DateUtil.now_MM_dd_HH_mm_ss());
				values.put("sendDateLongStr", System.currentTimeMillis());
				values.put("inOrOut", "");
				values.put("CNName", room.name);
				values.put("status", "2");
				values.put("msgType", "1");
				values.put("isShow", 0);
				values.put("extends2", "");
				values.put("slaves", room.slaves);
				values.put("master", room.master);
				values.put("count", room.count);
				database.insert("table_list", "id", values);
			} else {
				ContentValues values = new ContentValues();
				values.put("slaves", room.slaves);
				values.put("master", room.master);
				values.put("count", room.count);
				database.update("table_list", values, " tableName=? and whos=? ", new String[] { tableName, AppConstants.getUserId() });
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}

	/**
	 * Closes the connection and then the helper. Any later call on this instance runs against the
	 * closed database.
	 */
	public void closeDb() {
		if (database != null) {
			database.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * 获取聊天对应的中文名
	 */
	public String cnName(String tableName) {
		// The argument is compared with the chatName column, not tableName; only the first
		// matching row is read, and null is returned if there is none or the query fails.
		Cursor cursor = null;
		String cnName = null;
		try {
			String sql = "select * from table_list where chatName=? ";
			cursor = database.rawQuery(sql, new String[] { tableName });
			if (cursor != null && cursor.moveToFirst()) {

				cnName = cursor.getString(cursor.getColumnIndex("CNName"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return cnName;
	}

	/**
	 * Hides the conversation from the list by setting isShow to 0; its message table and rows are
	 * kept. A later saveChatMsg or updateTableFirstMsg sets isShow back to 1.
	 */
	public void delChatMsg(String chatName, String tableName) {
		ContentValues values = new ContentValues();
		values.put("isShow", 0);
		database.update("table_list", values, " chatName=? and whos=? and tableName=? ", new String[] { chatName, AppConstants.getUserId(), tableName });
	}

	/**
	 * Deletes one message and then refreshes the index preview. If the table is left empty,
	 * updateTableFirstMsg finds nothing, and the index row keeps the deleted message's preview.
	 */
	public int deleMessageItem(String tableName, String chatName, String id) {
		int result = 0;
		try {
			result = database.delete(quoteIdentifier(tableName), "id=? and whos=? ", new String[] { id, AppConstants.getUserId() });
			updateTableFirstMsg(tableName, chatName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * With the where clause fixed to one chatName, GROUP BY chatName gives at most one row, so the
	 * list holds zero or one item. username and head are passed as empty strings.
	 */
	public List<ChatItem> getChatLastMsgForId(String chatName) {

		Cursor cursorRow = null;
		List<ChatItem> list = new ArrayList<ChatItem>();
		try {
			String strSql = "select chatType,chatName,msg,sendDate,inOrOut,CNName,status,tableName,msgType"
					+ " from  table_list where " + "whos = ? and chatName=? GROUP BY chatName order by sendDateLongStr desc";
			cursorRow = database.rawQuery(strSql, new String[] { AppConstants.getUserId(), chatName });
			while (cursorRow.moveToNext()) {
				ChatItem item = new ChatItem(cursorRow.getInt(0), cursorRow.getString(1), "", "", cursorRow.getString(2), cursorRow.getString(3),
						cursorRow.getInt(4), cursorRow.getString(5), cursorRow.getString(6), cursorRow.getInt(8));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorRow != null && !cursorRow.isClosed()) {
				cursorRow.close();
			}
		}
		return list;

	}

	/**
	 * Same as getChatListMsg with no extra filter.
	 */
	public List<ChatItem> getChatListMsg() {
		return getChatListMsg("");
	}

	/**
	 * 获取聊天列表
	 * 
	 * @return
	 */
	public List<ChatItem> getChatListMsg(String orderStr) {
		// orderStr is placed right after the where conditions and before GROUP BY, so it must be
		// SQL that continues the where clause, such as an extra and-condition. An empty string
		// gives the plain visible list. Rows are sorted by sendDateLongStr, the local write time
		// of the last index update, not by the message's own sendDate.
		Cursor cursorRow = null;
		List<ChatItem> list = new ArrayList<ChatItem>();
		try {
			String strSql = "select chatType,chatName,msg,sendDate,inOrOut,CNName,status,tableName,msgType,isShow,"
			        + "extends1,slaves,master,count "
					+ "from  table_list where whos = ? and isShow= ? " + orderStr 
					+ " GROUP BY chatName order by sendDateLongStr desc";
			cursorRow = database.rawQuery(strSql, new String[] { AppConstants.getUserId(), "1" });
			while (cursorRow.moveToNext()) {
				ChatItem item = new ChatItem(cursorRow.getInt(0), cursorRow.getString(1), "", "", cursorRow.getString(2), cursorRow.getString(3),
						cursorRow.getInt(4), cursorRow.getString(5), cursorRow.getString(6), cursorRow.getInt(8));
				item.isShow = cursorRow.getInt(9);
				item.extends1 = cursorRow.getString(10);
				item.slaves = cursorRow.getString(11);
				item.master = cursorRow.getString(12);
				item.count = cursorRow.getString(13);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorRow != null && !cursorRow.isClosed()) {
				cursorRow.close();
			}
		}
		return list;

	}

	/**
	 * Creates the table first, so opening a new conversation returns an empty list instead of
	 * failing; this execSQL sits outside the try, so its errors reach the caller.
	 */
	public List<ChatItem> getChatMsg(String chatName, String tableName) {
		String createSql = "CREATE TABLE  IF NOT EXISTS " + quoteIdentifier(tableName) + "(" + " id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "chatType INTEGER," + "chatName text," + "username text ," + "head text ," + "msg text,"
				+ "sendDate text," + "inOrOut INTEGER," + "whos text," + "msgType INTEGER," + "ackId text,"
				+ "headImg text," + "voiceStatus text," + "status INTEGER," + "extends1 text," + "extends2 text,"
				+ "i_filed INTEGER," + "t_field text," + "timestamp LONG," + "CNName text)";
		database.execSQL(createSql);
		Cursor cursorRow = null;
		List<ChatItem> list = new ArrayList<ChatItem>();
		try {
			// The inner query takes the newest msgLimit rows by id descending, and the outer query
			// puts them back in ascending order. Example: ids 1 to 40 give 26 to 40, oldest first.
			String strSql = "select a.chatType,a.chatName,a.username,a.head,a.msg,a.sendDate,a.inOrOut,"
					+ "a.CNName,a.status,a.headImg,a.voiceStatus, a.id,a.msgType,a.extends2,a.timestamp  " + "from(select * from "
					+ quoteIdentifier(tableName) + " where chatName = ? and " + "whos = ? order by id desc LIMIT " + msgLimit
					+ ")a order by a.id";
			cursorRow = database.rawQuery(strSql, new String[] { chatName, AppConstants.getUserId() });
			while (cursorRow.moveToNext()) {
				ChatItem item = new ChatItem(cursorRow.getInt(0), cursorRow.getString(1), cursorRow.getString(2),
						cursorRow.getString(3), cursorRow.getString(4), cursorRow.getString(5), cursorRow.getInt(6),
						cursorRow.getString(7), cursorRow.getString(8), cursorRow.getString(10), cursorRow.getInt(12), cursorRow.getLong(14));
				item.id = cursorRow.getString(11);
				item.extends2 = cursorRow.getString(13);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorRow != null && !cursorRow.isClosed()) {
				cursorRow.close();
			}
		}
		return list;

	}

	/**
	 * Earlier messages, older than those already shown. Example: with ids 1 to 40 and curPage 15,
	 * the inner query skips 40 down to 26, takes 25 down to 16, and the list returns 16 to 25 in
	 * ascending order. There is no CREATE here, so a missing table makes the query throw, and the
	 * result is an empty list.
	 */
	public List<ChatItem> getChatMsgMore(String tableName, int curPage, String chatName) {
		Cursor cursorRow = null;
		List<ChatItem> list = new ArrayList<ChatItem>();
		try {
			String strSql = "select a.chatType,a.chatName,a.username,a.head,a.msg,a.sendDate,a.inOrOut,"
					+ "a.CNName,a.status,a.headImg,a.voiceStatus,a.id,a.msgType,a.timestamp   "
					+ "from(select * from " + quoteIdentifier(tableName)
					+ " where chatName = ? and whos = ? order by id desc LIMIT " + pageSize + " offset " + curPage
					+ ")a order by a.id";
			cursorRow = database.rawQuery(strSql, new String[] { chatName,

			AppConstants.getUserId() });
			while (cursorRow.moveToNext()) {

				// timestamp is at index 13 here, not 14 as in getChatMsg, because extends2 is not
				// selected; item.extends2 is left unset.
				ChatItem item = new ChatItem(cursorRow.getInt(0), cursorRow.getString(1), cursorRow.getString(2),
						cursorRow.getString(3), cursorRow.getString(4), cursorRow.getString(5), cursorRow.getInt(6),
						cursorRow.getString(7), cursorRow.getString(8), cursorRow.getString(10), cursorRow.getInt(12), cursorRow.getLong(13));
				item.id = cursorRow.getString(11);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorRow != null && !cursorRow.isClosed()) {
				cursorRow.close();
			}
		}
		return list;

	}

	/**
	 * Returns every msgType 3 row of the current user in this table, in ascending id order, with
	 * no chatName filter and no limit.
	 */
	public ArrayList<ChatItem> getImgListFromMsg(String tableName) {
		Cursor cursorRow = null;
		ArrayList<ChatItem> list = new ArrayList<ChatItem>();
		try {
			String strSql = "select a.chatType,a.chatName,a.username,a.head,a.msg,a.sendDate,a.inOrOut,"
					+ "a.CNName,a.status,a.headImg,a.voiceStatus, a.id,a.msgType,a.timestamp   "
					+ "from(select * from " + quoteIdentifier(tableName)
					+ " where    whos = ? and msgType = ? order by id desc   )a order by a.id";
			cursorRow = database.rawQuery(strSql, new String[] { AppConstants.getUserId(), "3" });

			while (cursorRow.moveToNext()) {
				ChatItem item = new ChatItem(cursorRow.getInt(0), cursorRow.getString(1),cursorRow.getString(2),
						cursorRow.getString(3), cursorRow.getString(4), cursorRow.getString(5), cursorRow.getInt(6),
						cursorRow.getString(7), cursorRow.getString(8), cursorRow.getString(10), cursorRow.getInt(12),cursorRow.getLong(13));
				item.id = cursorRow.getString(11);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorRow != null && !cursorRow.isClosed()) {
				cursorRow.close();
			}
		}
		return list;
	}

	/**
	 * Rows still at status 0. The query has no ORDER BY, so the order of the result is not
	 * defined.
	 */
	public ArrayList<ChatItem> getSendingMsg(String tableName) {
		Cursor cursorRow = null;
		ArrayList<ChatItem> list = new ArrayList<ChatItem>();
		try {
			String strSql = "select a.chatType,a.chatName,a.username,a.head,a.msg,a.sendDate,a.inOrOut,"
					+ "a.CNName,a.status,a.headImg,a.voiceStatus, a.id,a.msgType,a.timestamp from "
					+ quoteIdentifier(tableName) + " where status=? and whos=? ";
			cursorRow = database.rawQuery(strSql, new String[] { "0" ,AppConstants.getUserId()});

			while (cursorRow.moveToNext()) {
				ChatItem item = new ChatItem(cursorRow.getInt(0), cursorRow.getString(1), cursorRow.getString(2),
						cursorRow.getString(3), cursorRow.getString(4), cursorRow.getString(5), cursorRow.getInt(6),
						cursorRow.getString(7), cursorRow.getString(8), cursorRow.getString(10), cursorRow.getInt(12), cursorRow.getLong(13));
				item.id = cursorRow.getString(11);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorRow != null && !cursorRow.isClosed()) {
				cursorRow.close();
			}
		}
		return list;
	}
	/**
	 * 检测当前用户是否已有该聊天表的记录
	 * @param tableName
	 * @return
	 */
	public boolean hasJionRoom(String tableName) {
		// A failed query leaves the count at 0, so errors report false.
		Cursor cursorPage = null;
		int intResult = 0;
		try {
			String strSql = "select count(1) from table_list where tableName=? and whos=? ";
			cursorPage = database.rawQuery(strSql, new String[] { tableName, AppConstants.getUserId() });
			while (cursorPage != null && cursorPage.moveToNext()) {
				intResult = cursorPage.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorPage != null && !cursorPage.isClosed()) {
				cursorPage.close();
			}
		}
		if (intResult <= 0) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * True only when extends1 of the index row is exactly "1", the value
	 * updateTableListForNoDisturb stores. A missing row, null or any other value gives false; if
	 * several rows match, the last one read decides.
	 */
	public boolean hasNoDisturb(String tableName) {
		Cursor cursorPage = null;
		String extends1 = "";
		try {
			String strSql = "select extends1 from table_list where tableName=? and whos=? ";
			cursorPage = database.rawQuery(strSql, new String[] { tableName, AppConstants.getUserId() });
			while (cursorPage != null && cursorPage.moveToNext()) {
				extends1 = cursorPage.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorPage != null && !cursorPage.isClosed()) {
				cursorPage.close();
			}
		}
		if (extends1 == null || !extends1.equals("1")) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * 保存消息
	 * 
	 * @param item
	 * @param tableName
	 * @return
	 */
	public synchronized int saveChatMsg(ChatItem item, String tableName) {
		// Synchronized, like GetMsgCountByAckId. Creates the table, then inserts or updates the
		// index row, then inserts the message. A failed count query or a SQLException in the first
		// phase returns -1 before the message is written. On success it returns the new message's
		// id.
		Cursor cursor = null;
		int result = -1;
		try {

			// 创建表
			String strSql = "CREATE TABLE  IF NOT EXISTS " + quoteIdentifier(tableName) + "(" + " id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "chatType INTEGER," + "chatName text," + "username text ," + "head text ," + "msg text,"
					+ "sendDate text," + "inOrOut INTEGER," + "whos text," + "msgType INTEGER," + "ackId text,"
					+ "headImg text," + "voiceStatus text," + "status INTEGER," + "extends1 text,"
					+ "extends2 text," + "i_filed INTEGER," + "t_field text," + "timestamp LONG," + "CNName text)";
			database.execSQL(strSql);
			int intResult = 0;

			try {
				cursor = database.rawQuery("select count(1) from table_list where tableName=? and whos=? ",
						new String[] { tableName, AppConstants.getUserId() });
				while (cursor != null && cursor.moveToNext()) {
					intResult = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			// First message for this table: insert a visible index row (isShow 1) carrying the
			// message as its preview, along with the names and room fields.
			if (intResult <= 0) {
				ContentValues values = new ContentValues();
				values.put("tableName", tableName);
				values.put("whos", AppConstants.getUserId());
				values.put("chatType", item.chatType);
				values.put("chatName", item.chatName);
				values.put("msg", item.msg);
				values.put("sendDate", item.sendDate);
				values.put("sendDateLongStr", System.currentTimeMillis());
				values.put("inOrOut", item.inOrOut);
				values.put("CNName", item.CNName);
				values.put("status", item.status);
				values.put("msgType", item.msgType);
				values.put("isShow", 1);
				values.put("extends2", item.extends2);
				values.put("slaves", item.slaves);
				values.put("master", item.master);
				values.put("count", item.count);
				database.insert("table_list", "id", values);
			} else {
				ContentValues values = new ContentValues();
				values.put("msg", item.msg);
				values.put("sendDate", item.sendDate);
				values.put("sendDateLongStr", System.currentTimeMillis());
				values.put("inOrOut", item.inOrOut);
				values.put("status", item.status);
				values.put("msgType", item.msgType);
				values.put("isShow", 1);
				values.put("extends2", item.extends2);
				database.update("table_list", values, " tableName=? and whos=? ",
						new String[] { tableName, AppConstants.getUserId() });

			}
		} catch (SQLException e) {
			e.printStackTrace();
			return result;
		}

		try {
			ContentValues values = new ContentValues();
			values.put("chatType", item.chatType);
			values.put("chatName", item.chatName);
			values.put("username", item.username);
			values.put("head", item.head);
			values.put("msg", item.msg);
			values.put("sendDate", item.sendDate);
			values.put("inOrOut", item.inOrOut);
			values.put("CNName", item.CNName);
			values.put("status", item.status);
			values.put("voiceStatus", item.voiceStatus);
			values.put("msgType", item.msgType);
			values.put("extends1", item.extends1);
			values.put("extends2", item.extends2);
			values.put("ackId", item.ackId);
			values.put("timestamp", item.timestamp);
			values.put("whos", AppConstants.getUserId());
			// The cursor variable is reused here; the count cursor was already closed in the inner
			// finally block.
			database.insert(quoteIdentifier(tableName), "id", values);
			// last_insert_rowid() belongs to the connection, and the FROM clause returns one copy
			// of it per row, so only the first is read. An empty table yields no row, and the
			// method returns 0.
			cursor = database.rawQuery("select last_insert_rowid() from " + quoteIdentifier(tableName), null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 更新消息
	 * 
	 * @param tableName
	 * @param item
	 */
	public void updateMsg(String tableName, ChatItem item) {
		// Overwrites every stored column of the row whose id is item.id, including whos, which is
		// reset to the current user. An unknown id updates nothing, and no count is returned.
		ContentValues values = new ContentValues();
		values.put("chatType", item.chatType);
		values.put("chatName", item.chatName);
		values.put("username", item.username);
		values.put("head", item.head);
		values.put("msg", item.msg);
		values.put("sendDate", item.sendDate);
		values.put("inOrOut", item.inOrOut);
		values.put("CNName", item.CNName);
		values.put("status", item.status);
		values.put("voiceStatus", item.voiceStatus);
		values.put("msgType", item.msgType);
		values.put("extends1", item.extends1);
		values.put("extends2", item.extends2);
		values.put("ackId", item.ackId);
		values.put("whos", AppConstants.getUserId());
		values.put("extends2", item.extends2);
		values.put("timestamp", item.timestamp);
		database.update(quoteIdentifier(tableName), values, " id=?", new String[] { item.id });

	}

	/**
	 * Reads only the newest message (LIMIT 1 after id descending) and copies it into the index row
	 * as the preview. It also sets isShow to 1, so a deletion unhides a hidden conversation. If no
	 * message is left, the index row is not touched.
	 */
	public void updateTableFirstMsg(String tableName, String chatName) {
		List<ChatItem> list = new ArrayList<ChatItem>();
		Cursor cursorRow = null;
		try {
			String strSql = "select a.chatType,a.chatName,a.username,a.head,a.msg,a.sendDate,a.inOrOut,"
					+ "a.CNName,a.status,a.headImg,a.voiceStatus, a.id,a.msgType,a.extends2,a.timestamp  "
					+ "from(select * from " + quoteIdentifier(tableName) + " where chatName = ? and "
					+ "whos = ? order by id desc LIMIT 1)a order by a.id";
			cursorRow = database.rawQuery(strSql, new String[] { chatName, AppConstants.getUserId() });
			while (cursorRow.moveToNext()) {
				ChatItem item = new ChatItem(cursorRow.getInt(0), cursorRow.getString(1), cursorRow.getString(2),
						cursorRow.getString(3), cursorRow.getString(4), cursorRow.getString(5), cursorRow.getInt(6),
						cursorRow.getString(7), cursorRow.getString(8), cursorRow.getString(10), cursorRow.getInt(12), cursorRow.getLong(14));
				item.id = cursorRow.getString(11);
				item.extends2 = cursorRow.getString(13);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorRow != null && !cursorRow.isClosed()) {
				cursorRow.close();
			}
		}
		if (list.size() > 0) {
			try {
				ChatItem item = list.get(0);
				ContentValues values = new ContentValues();
				values.put("msg", item.msg);
				values.put("sendDate", item.sendDate);
				values.put("sendDateLongStr", System.currentTimeMillis());
				values.put("inOrOut", item.inOrOut);
				values.put("status", item.status);
				values.put("msgType", item.msgType);
				values.put("isShow", 1);
				values.put("extends2", item.extends2);
				database.update("table_list", values, " tableName=? and whos=? ",
						new String[] { tableName, AppConstants.getUserId() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the flag that hasNoDisturb reads from extends1 and returns the number of index rows
	 * changed.
	 */
	public int updateTableListForNoDisturb(String tableName, String status) {
		ContentValues values = new ContentValues();
		values.put("extends1", status);
		return database.update("table_list", values, " tableName=? and whos=? ",
				new String[] { tableName, AppConstants.getUserId() });
	}

}
