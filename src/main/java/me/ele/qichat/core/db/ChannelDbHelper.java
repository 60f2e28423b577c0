/*
 * Stores channels in a local SQLite database, Channel.db at version 1, using one table named by
 * ChannelInfoTable with an index on channel_id. init creates a single shared instance and
 * getInstant reads it. Most read and write methods first call isTableExist, which creates the
 * table when sqlite_master lacks it. Rows become ChannelBean objects through getChannelFromCursor,
 * and beans become rows through getContentFromBean or getFocusContentFromBean, with booleans
 * stored as 1 or 0. The callback lookups read the table first and ask ChatApi2 for the channel
 * only when no row matches.
 */
package me.ele.qichat.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.ui.channel.ChannelInfoTable;

public class ChannelDbHelper extends SQLiteOpenHelper {
  /**
   * Shared instance; it stays null until init runs, so getInstant returns null before that.
   */
  public static ChannelDbHelper channelDBHelper;

  public ChannelDbHelper(Context context) {
      // A null cursor factory gives the default cursors, and DbErrorHandler is called on
      // corruption.
      super(context, "Channel.db", (SQLiteDatabase.CursorFactory) null, 1, new DbErrorHandler());
  }

  public static synchronized ChannelDbHelper getInstant() {
    return channelDBHelper;
  }

  public static void init(Context context) {
      // Only the first call creates the helper; a context passed to a later call is ignored.
      if (channelDBHelper == null) {
          channelDBHelper = new ChannelDbHelper(context);
      }
  }

  public void changeFocusStatu(boolean focused, String channelId) {
      if (!TextUtils.isEmpty(channelId)) {
          // channel_id is written with the same value it is matched on, so in effect only
          // focus_status changes. A null or empty id skips the update.
          ContentValues values = new ContentValues();
          values.put("channel_id", channelId);
          if (focused) {
              values.put("focus_status", true);
          } else {
              values.put("focus_status", false);
          }

          this.getWritableDatabase().update(ChannelInfoTable.getChannelInfoTableName(), values, "channel_id=?", new String[]{channelId});
      }
  }

    public void clearChannel() {
        SQLiteDatabase db = this.getWritableDatabase();
        this.isTableExist(db);
        // An empty where clause makes SQLiteDatabase.delete remove every row; the table itself
        // stays.
        db.delete(ChannelInfoTable.getChannelInfoTableName(), "", (String[]) null);
    }

    public void createChannelTable() {
      SQLiteDatabase db = this.getWritableDatabase();
      // Runs the same statements as onCreate, for use after the database already exists; the index
      // uses IF NOT EXISTS, so a repeat call skips it.
      db.execSQL(ChannelInfoTable.getCreateTabSql());
      db.execSQL("CREATE INDEX IF NOT EXISTS index_id ON " + ChannelInfoTable.getChannelInfoTableName() + " (channel_id);");
    }

    public void deleteChannel(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            this.getWritableDatabase().delete(ChannelInfoTable.getChannelInfoTableName(), "channel_id=?", new String[]{channelId});
        }
    }

    /**
     * Synchronous lookup that returns the stored channel with this id, focused or not, or null
     * when no row matches.
     */
    public ChannelBean getChannelById(String id) {
      ChannelBean bean = null;
      SQLiteDatabase db = this.getWritableDatabase();
      this.isTableExist(db);
      String sql = "select * from " + ChannelInfoTable.getChannelInfoTableName() + " where channel_id=? limit 1";
      Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{id});
            if (cursor == null) {
                return bean;
            }

            // Because of the limit of 1 this loop runs at most once, and bean stays null when the
            // id is absent.
            while(cursor.moveToNext()) {
                bean = this.getChannelFromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return bean;
    }

    /**
     * Answers from the table when a row exists, calling onSuccess on the caller's thread.
     * Otherwise ChatApi2 fetches the channel, and ChannelFetchCallback stores it with
     * insertChannel before reporting.
     */
    public void getChannelById(String id, ChannelCallback channelCallback) {
        ChannelBean bean = null;
        SQLiteDatabase db = this.getWritableDatabase();
        this.isTableExist(db);
        String sql = "select * from " + ChannelInfoTable.getChannelInfoTableName() + " where channel_id=? limit 1";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{id});
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    bean = this.getChannelFromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }


      if (bean == null) {
          ChatApi2.getChannelById(id, new ChannelFetchCallback(this, channelCallback));
      } else {
          channelCallback.onSuccess(bean);
      }
    }


  /**
   * Reads one row at the cursor's current position, and every named column must exist.
   * channel_initial must be non-null, since it is upper-cased.
   */
  public ChannelBean getChannelFromCursor(Cursor cursor) {
    ChannelBean bean = new ChannelBean();
    bean.setId(cursor.getString(cursor.getColumnIndex("channel_id")));
    bean.setName(cursor.getString(cursor.getColumnIndex("channel_name")));
    bean.setAvtUrl(cursor.getString(cursor.getColumnIndex("channel_img")));
    bean.setDescribe(cursor.getString(cursor.getColumnIndex("channel_describe")));
    boolean flag;
      // Booleans were written as 1 or 0, so any positive value reads as true.
      if (cursor.getInt(cursor.getColumnIndex("focus_status")) > 0) {
          flag = true;
      } else {
          flag = false;
      }
    bean.setIsFocus(flag);
    bean.setChannelType(cursor.getInt(cursor.getColumnIndex("channel_type")));
    bean.setFollowed(cursor.getInt(cursor.getColumnIndex("followed_num")));
    bean.setOrg(cursor.getInt(cursor.getColumnIndex("channel_org")));
    bean.setCreated(cursor.getString(cursor.getColumnIndex("created_time")));
    bean.setOwnerid(cursor.getString(cursor.getColumnIndex("owner_id")));
    bean.setInitial(cursor.getString(cursor.getColumnIndex("channel_initial")).toUpperCase());
    if (cursor.getInt(cursor.getColumnIndex("disturb_statu")) > 0) {
        flag = true;
      } else {
        flag = false;
      }

    bean.setDisturb(flag);
    return bean;
  }

  /**
   * Returns every channel sorted by channel_initial. The list is empty when the table is empty,
   * and null only when rawQuery gives no cursor.
   */
  public List<ChannelBean> getChannels() {
    Object list = null;
    SQLiteDatabase db = this.getWritableDatabase();
    this.isTableExist(db);
    String sql = "select * from " + ChannelInfoTable.getChannelInfoTableName() + " order by channel_initial";
    Cursor cursor = null;

    try {
      cursor = db.rawQuery(sql, (String[])null);
      if (cursor == null) {
        return (List)list;
      }

      list = new ArrayList();

      while(cursor.moveToNext()) {
        ChannelBean bean = this.getChannelFromCursor(cursor);
        ((List)list).add(bean);
      }
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }

    return (List)list;
  }

  /**
   * Builds the row from the bean as it is, including the bean's own focus flag; getInitial must be
   * non-null. The column names match getChannelFromCursor, so a write followed by a read gives
   * back the same values.
   */
  public ContentValues getContentFromBean(ChannelBean bean) {
    ContentValues values = new ContentValues();
    values.put("channel_id", bean.getId());
    values.put("channel_name", bean.getName());
    values.put("channel_describe", bean.getDescribe());
    values.put("channel_img", bean.getAvtUrl());
    values.put("focus_status", bean.isFocus());
    values.put("channel_type", bean.getChannelType());
    values.put("followed_num", bean.getFollowed());
    values.put("channel_org", bean.getOrg());
    values.put("created_time", bean.getCreated());
    values.put("owner_id", bean.getOwnerid());
    values.put("channel_initial", bean.getInitial().toUpperCase());
    values.put("disturb_statu", bean.isDisturb());
    return values;
  }

  /**
   * Works like the callback form of getChannelById, but a local hit needs focus_status 1. An
   * unfocused or absent row goes to ChatApi2 with a ChannelFetchCallback2.
   */
  public void getFocusChannelById(String id, ChannelCallback channelCallback) {
    ChannelBean bean = null;
    SQLiteDatabase db = this.getWritableDatabase();
    this.isTableExist(db);
    String sql = "select * from " + ChannelInfoTable.getChannelInfoTableName() + " where channel_id=?  and focus_status=?";
    Cursor cursor = null;

    try {
      cursor = db.rawQuery(sql, new String[]{id, "1"});
      if (cursor != null) {
        while(cursor.moveToNext()) {
          bean = this.getChannelFromCursor(cursor);
        }
      }
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }


      if (bean == null) {
          ChatApi2.getChannelById(id, new ChannelFetchCallback2(this, channelCallback));
      } else {
          channelCallback.onSuccess(bean);
      }
  }

  /**
   * Returns only focused channels sorted by channel_initial; the list is empty if there are none,
   * and null only when no cursor is returned.
   */
  public List<ChannelBean> getFocusChannels() {
    List list = null;
    SQLiteDatabase db = this.getWritableDatabase();
    this.isTableExist(db);
    String sql = "select * from " + ChannelInfoTable.getChannelInfoTableName() + " where focus_status=? order by channel_initial";
    Cursor cursor = null;

    try {
      cursor = db.rawQuery(sql, new String[]{"1"});
      if (cursor == null) {
        return list;
      }

      list = new ArrayList();

      while(cursor.moveToNext()) {
        ChannelBean bean = this.getChannelFromCursor(cursor);
        list.add(bean);
      }
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
      return list;
  }

  /**
   * Same as getContentFromBean except that focus_status is always written as true, whatever the
   * bean holds.
   */
  public ContentValues getFocusContentFromBean(ChannelBean bean) {
    ContentValues values = new ContentValues();
    values.put("channel_id", bean.getId());
    values.put("channel_name", bean.getName());
    values.put("channel_describe", bean.getDescribe());
    values.put("channel_img", bean.getAvtUrl());
    values.put("focus_status", true);
    values.put("channel_type", bean.getChannelType());
    values.put("followed_num", bean.getFollowed());
    values.put("channel_org", bean.getOrg());
    values.put("created_time", bean.getCreated());
    values.put("owner_id", bean.getOwnerid());
    values.put("channel_initial", bean.getInitial().toUpperCase());
    values.put("disturb_statu", bean.isDisturb());
    return values;
  }

  /**
   * Marks the bean itself as focused, then writes it with replace. Returns true when replace gives
   * a positive row id, and false for a null bean or the -1 error result.
   */
  public boolean insertChannel(ChannelBean bean) {
    boolean inserted = false;
      if (bean != null) {
          bean.setIsFocus(true);
          SQLiteDatabase db = this.getWritableDatabase();
          this.isTableExist(db);
          ContentValues values = this.getContentFromBean(bean);
          if (db.replace(ChannelInfoTable.getChannelInfoTableName(), (String) null, values) <= 0L) {
              inserted = false;
          } else {
              inserted = true;
          }
      }
    return inserted;
  }

  /**
   * An empty id does nothing. Otherwise the id goes to ChatApi2 with a
   * ChannelFetchFallbackCallback wrapping the caller's callback, and nothing is read from the
   * table here.
   */
  public void insertChannelById(String channelId, ChannelCallback channelCallback) {
      if (!TextUtils.isEmpty(channelId)) {
          ChatApi2.getChannelById(channelId, new ChannelFetchFallbackCallback(this, channelCallback));
      }

  }

  /**
   * Same as insertChannel, but the row comes from getFocusContentFromBean, so focus_status is
   * always true.
   */
  public boolean insertFocusChannel(ChannelBean bean) {
    boolean inserted = false;
      if (bean != null) {
          bean.setIsFocus(true);
          SQLiteDatabase db = this.getWritableDatabase();
          this.isTableExist(db);
          ContentValues values = this.getFocusContentFromBean(bean);
          if (db.replace(ChannelInfoTable.getChannelInfoTableName(), (String) null, values) <= 0L) {
              inserted = false;
          } else {
              inserted = true;
          }
      }
    return inserted;
  }

  /**
   * Writes all beans as focused rows inside one transaction, and a null or empty list is ignored.
   * The beans' own isFocus fields are left as they are.
   */
  public void insertFocusChannelList(List<ChannelBean> channelBeans) {
      if (channelBeans != null && channelBeans.size() > 0) {
          SQLiteDatabase db = this.getWritableDatabase();
          this.isTableExist(db);
          int size = channelBeans.size();

          db.beginTransaction();

          try {
              for (int i = 0; i < size; ++i) {
                  ContentValues values = this.getFocusContentFromBean(channelBeans.get(i));
                  db.replace(ChannelInfoTable.getChannelInfoTableName(), (String) null, values);
              }
              // Reached only when every replace ran without throwing. endTransaction then commits,
              // while an exception rolls back the whole batch.
              db.setTransactionSuccessful();
          } finally {
              db.endTransaction();
          }
      }
  }

  /**
   * True when at least one row has this id and focus_status 1. A count of 0, or no cursor, gives
   * false.
   */
  public boolean isChannelFocused(String channelId) {
    boolean focused = true;
    boolean result = false;
    SQLiteDatabase db = this.getWritableDatabase();
    this.isTableExist(db);
    String sql = "select * from " + ChannelInfoTable.getChannelInfoTableName() + " where channel_id=? and focus_status=?";
    Cursor cursor = null;

    try {
      cursor = db.rawQuery(sql, new String[]{channelId, "1"});
      if (cursor == null) {
        return result;
      }

      int count = cursor.getCount();
      if (count <= 0) {
        focused = false;
      }

      result = focused;
    } finally {
        if (cursor != null) {
            cursor.close();
        }

    }

    return result;
  }

  /**
   * Creates the table and its index through createChannelTable when the sqlite_master count for
   * this name is 0 or the query yields no row; otherwise it changes nothing.
   */
  public void isTableExist(SQLiteDatabase db) {
    Cursor cursor = null;
    String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";

    try {
      cursor = db.rawQuery(sql, new String[]{ChannelInfoTable.getChannelInfoTableName()});
      if (cursor == null || !cursor.moveToNext() || cursor.getInt(0) <= 0) {
          this.createChannelTable();
      }
    } finally {
        if (cursor != null) {
            cursor.close();
        }

    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Runs once when Channel.db is first created; createChannelTable repeats these statements for
    // later calls.
    db.execSQL(ChannelInfoTable.getCreateTabSql());
    db.execSQL("CREATE INDEX IF NOT EXISTS index_id ON " + ChannelInfoTable.getChannelInfoTableName() + " (channel_id);");
  }

  /**
   * The constructor always passes version 1, so a stored database never has a lower version and
   * this method is not called.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * Overwrites the row matching channelId with the bean's values, keeping the bean's focus flag.
   * When no row matches, it falls back to insertFocusChannel, which stores the bean as focused.
   * Returns false for an empty id or a null bean.
   */
  public boolean updateChannel(String channelId, ChannelBean bean) {
      if (!TextUtils.isEmpty(channelId) && bean != null) {
          ContentValues values = this.getContentFromBean(bean);
          SQLiteDatabase db = this.getWritableDatabase();
          this.isTableExist(db);
          return db.update(ChannelInfoTable.getChannelInfoTableName(), values, "channel_id=?", new String[]{channelId}) > 0 ? true : this.insertFocusChannel(bean);
      } else {
          return false;
      }
  }

  /**
   * Merges the server's channel list into the table. With no focused rows stored, all channels go
   * in as focused rows in one transaction. Otherwise each server channel is updated if a focused
   * row equals it under ChannelBean.equals, or else inserted as focused. channels must be non-null
   * when focused rows exist.
   */
  public void updateLocalChannel(List<ChannelBean> channels) {
      // Goes through the shared instance, so init must have run first.
      getInstant().createChannelTable();
      List focusChannels = this.getFocusChannels();
      int size;
      int i;
      if (focusChannels != null && focusChannels.size() > 0) {
          size = channels.size();

          for (i = 0; i < size; ++i) {
              ChannelBean bean = channels.get(i);
              if (focusChannels.contains(bean)) {
                  this.updateChannel(bean.getId(), bean);
              } else {
                  this.insertFocusChannel(bean);
              }
          }

          size = focusChannels.size();

          // Channels no longer in the server list lose their focus flag
          for (i = 0; i < size; ++i) {
              if (!channels.contains(focusChannels.get(i))) {
                  this.changeFocusStatu(false, ((ChannelBean) focusChannels.get(i)).getId());
              }
          }
      } else {
          this.insertFocusChannelList(channels);
      }

  }

}
