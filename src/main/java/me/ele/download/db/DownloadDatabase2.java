/*
 * SQLite helper for a single download table whose columns come from DownloadSchema. Each row
 * mirrors a DownloadInfo and is addressed by its unique task id. Reads rebuild DownloadInfo
 * objects column by column. Writes go through insert, which falls back to update, or through
 * partial updates by id, and updateLoading2Unload resets the loading state in bulk. Every method
 * opens the writable database itself.
 */
package me.ele.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import me.ele.download.task.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase2 extends SQLiteOpenHelper {

  private static final String NAME = "Download.db";
  private static final int VERSION = 1;

  public DownloadDatabase2(Context context) {
    super(context, NAME, null, VERSION);
  }


  /**
   * A null or empty key leaves the where clause null, which deletes every row. The value is bound
   * as an argument and is not spliced into the SQL.
   */
  public void delete(String key, String value) {
    String sql = null;
    String[] whereArgs = null;
    SQLiteDatabase database = getWritableDatabase();
    if (!TextUtils.isEmpty(key)) {
      sql = key + "=?";
      whereArgs = new String[]{value};
    }
    database.delete(DownloadSchema.TABLE_NAME, sql, whereArgs);
  }

  /**
   * Reads only the first matching row. No match, or a first row with an empty task id, yields
   * null. The cursor is closed in finally even if a column read throws.
   */
  public DownloadInfo getFirstInfo(String key, String value) {
    DownloadInfo info = null;
    SQLiteDatabase database = getWritableDatabase();
    String sql = "SELECT * FROM " + DownloadSchema.TABLE_NAME;
    String[] whereArgs = null;
    if (!TextUtils.isEmpty(key)) {
      sql = sql + " WHERE " + key + "=?";
      whereArgs = new String[]{value};
    }
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, whereArgs);
      if (cursor != null && cursor.moveToNext()) {
        String id = cursor.getString(cursor.getColumnIndex(DownloadSchema.ID));
        if (!TextUtils.isEmpty(id)) {
          info = new DownloadInfo(id);
          info.setGroupId(cursor.getString(cursor.getColumnIndex(DownloadSchema.GROUP_ID)));
          info.setUrl(cursor.getString(cursor.getColumnIndex(DownloadSchema.URL)));
          info.setFileName(cursor.getString(cursor.getColumnIndex(DownloadSchema.FILE_NAME)));
          info.setSaveDir(cursor.getString(cursor.getColumnIndex(DownloadSchema.SAVE_DIR)));
          info.setCurrentLength(cursor.getLong(cursor.getColumnIndex(DownloadSchema.CURENT_LENGTH)));
          info.setTotalLength(cursor.getLong(cursor.getColumnIndex(DownloadSchema.TOTAL_LENGTH)));
          info.setState(cursor.getInt(cursor.getColumnIndex(DownloadSchema.STATE)));
        }

      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return info;
  }

  public List<DownloadInfo> getInfos(String key, String value) {
    SQLiteDatabase database = getWritableDatabase();
    String sql = "SELECT * FROM " + DownloadSchema.TABLE_NAME;
    String[] whereArgs = null;

    // A null value becomes an IS NULL test, because =? never matches a null column. The key is
    // concatenated into the SQL as a column name.
    if (!TextUtils.isEmpty(key)) {
      if (value != null) {
        sql = sql + " WHERE " + key + "=?";
        whereArgs = new String[]{value};
      } else {
        sql = sql + " WHERE " + key + " IS NULL";
      }
    }
    Cursor cursor = null;
    List<DownloadInfo> result;
    try {
      cursor = database.rawQuery(sql, whereArgs);
      result = new ArrayList<>();
      // Rows with an empty task id are skipped, so the list can be shorter than the cursor; with
      // no match an empty list is returned.
      while (cursor != null && cursor.moveToNext()) {
        String id = cursor.getString(cursor.getColumnIndex(DownloadSchema.ID));
        if (!TextUtils.isEmpty(id)) {
          DownloadInfo info = new DownloadInfo(id);
          info.setGroupId(cursor.getString(cursor.getColumnIndex(DownloadSchema.GROUP_ID)));
          info.setUrl(cursor.getString(cursor.getColumnIndex(DownloadSchema.URL)));
          info.setFileName(cursor.getString(cursor.getColumnIndex(DownloadSchema.FILE_NAME)));
          info.setSaveDir(cursor.getString(cursor.getColumnIndex(DownloadSchema.SAVE_DIR)));
          info.setCurrentLength(cursor.getLong(cursor.getColumnIndex(DownloadSchema.CURENT_LENGTH)));
          info.setTotalLength(cursor.getLong(cursor.getColumnIndex(DownloadSchema.TOTAL_LENGTH)));
          info.setState(cursor.getInt(cursor.getColumnIndex(DownloadSchema.STATE)));
          result.add(info);
        }

      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return result;
  }

  /**
   * Works as an upsert keyed by task id: all eight fields are written, and an info that is null or
   * has an empty id is ignored.
   */
  public void insert(DownloadInfo info) {
    if (info == null || TextUtils.isEmpty(info.getId())) {
      return;
    }

    SQLiteDatabase database = getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put(DownloadSchema.ID, info.getId());
    contentValues.put(DownloadSchema.GROUP_ID, info.getGroupId());
    contentValues.put(DownloadSchema.URL, info.getUrl());
    contentValues.put(DownloadSchema.FILE_NAME, info.getFileName());
    contentValues.put(DownloadSchema.SAVE_DIR, info.getSaveDir());
    contentValues.put(DownloadSchema.CURENT_LENGTH, info.getCurrentLength());
    contentValues.put(DownloadSchema.TOTAL_LENGTH, info.getTotalLength());
    contentValues.put(DownloadSchema.STATE, info.getState());

    long rowId = database.insert(DownloadSchema.TABLE_NAME, null, contentValues);

    // insert fails when the task id already exists, so update the row instead
    if (rowId < 0) {
      database.update(DownloadSchema.TABLE_NAME, contentValues, DownloadSchema.ID + "=?",
          new String[]{info.getId()});
    }

  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(DownloadSchema.getCreateTableSql());
  }

  /**
   * No migration steps exist; the table is created only in onCreate.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * Writes only the columns present in map to the row with this task id. An empty id is ignored,
   * and an unknown id updates nothing.
   */
  public void update(String id, ContentValues map) {
    if (TextUtils.isEmpty(id)) {
      return;
    }
    SQLiteDatabase database = getWritableDatabase();
    database.update(DownloadSchema.TABLE_NAME, map, DownloadSchema.ID + "=?", new String[]{id});
  }

  /**
   * Every row in STATE_LOADING becomes STATE_UNLOAD. The state is bound as a decimal string, and
   * SQLite converts it to a number to compare with the INTEGER column.
   */
  public void updateLoading2Unload() {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put(DownloadSchema.STATE, DownloadInfo.STATE_UNLOAD);
    database.update(DownloadSchema.TABLE_NAME, contentValues, DownloadSchema.STATE + "=?",
        new String[]{DownloadInfo.STATE_LOADING + ""});
  }
}
