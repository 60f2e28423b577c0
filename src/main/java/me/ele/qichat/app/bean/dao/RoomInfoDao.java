/*
 * Keeps rooms in the RoomInfo table, every row and query keyed by the user code from
 * AppConstants.getUserId(). add inserts without checking, addFor inserts only when the user has no
 * row for that room yet, delete removes by room id, and getBeans lists the user's rooms. Every
 * method catches and prints its exceptions instead of throwing, so a failure shows only as a
 * missing row, a false result or a null list.
 */
package me.ele.qichat.app.bean.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.support.util.Logger;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Room;
import me.ele.qichat.core.db.QichatDatabaseHelper;

public class RoomInfoDao {

	private static final String TABLE_NAME = "RoomInfo";
	private final QichatDatabaseHelper helper;
	/**
	 * Reassigned from the helper at the start of each method.
	 */
	private SQLiteDatabase db;
	/**
	 * If {@code column} values is null, here to specify a nullColumnHack the column name.
	 */
	private final String nullColumnHack = "_id";

	public RoomInfoDao(Context context) {
		this.helper = QichatDatabaseHelper.getInstance(context);
	}

	/**
	 * Inserts the room for the current user without looking for an existing row, so calling it
	 * twice for one room yields two rows; addFor checks first.
	 */
	public void add(Room bean) {
		try {
			db = helper.getReadableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("roomid", bean.roomid);
			cv.put("name", bean.name);
			cv.put("user_code", AppConstants.getUserId());
			db.insert(TABLE_NAME, nullColumnHack, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts the room only when the current user has no row with its roomid yet; count(1) always
	 * returns one row, e.g. 0 for a new room, which leads to the insert.
	 */
	public void addFor(Room bean) {
		try {
			db = helper.getReadableDatabase();
			String sql = "select count(1) from " + TABLE_NAME + " where user_code=? and roomid=?";
			Logger.i("ELE_SQL", sql);
			Cursor c = db.rawQuery(sql, new String[] { AppConstants.getUserId(), bean.roomid });
			int count = 0;
			while (c.moveToNext()) {
				count = c.getInt(0);
			}
			c.close();
			if (count <= 0) {
				ContentValues cv = new ContentValues();
				cv.put("roomid", bean.roomid);
				cv.put("name", bean.name);
				cv.put("user_code", AppConstants.getUserId());
				db.insert(TABLE_NAME, nullColumnHack, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only when a row for this roomid and the current user was removed; an exception also
	 * yields false.
	 */
	public boolean delete(Room bean) {
		boolean result = false;
		try {
			db = helper.getReadableDatabase();

			int count = db.delete(TABLE_NAME, "roomid=? and user_code=?", new String[] {
						bean.roomid,
						AppConstants.getUserId()
			});
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the current user's rooms, each with isJoined set to false, an empty list when there
	 * are none, or null when the query throws, so callers must handle both.
	 */
	public List<Room> getBeans() {
		List<Room> list = null;
		Cursor c = null;
		try {
			list = new ArrayList<Room>();
			db = helper.getReadableDatabase();
			String sql = "select _id,roomid,name from " + TABLE_NAME + " where user_code=? ";
			Logger.i("ELE_SQL", sql);
			c = db.rawQuery(sql, new String[] { AppConstants.getUserId() });
			while (c.moveToNext()) {
				Room bean = new Room();
				bean._id = c.getInt(0);
				bean.roomid = c.getString(1);
				bean.name = c.getString(2);
				bean.isJoined = false;
				list.add(bean);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
			list = null;
		}
		return list;
	}
}
