/*
 * Process-wide entry to the download table: a lazily created singleton that turns single-field
 * updates into ContentValues keyed by task id and passes them to DownloadDatabase2. init must run
 * before any other method, because the helper field stays null until then.
 */
package me.ele.download.db;

import android.content.ContentValues;
import android.content.Context;

import me.ele.download.task.DownloadInfo;

public class DownloadDatabase {

  private static volatile DownloadDatabase instance;
  private DownloadDatabase2 database;

  private DownloadDatabase() {

  }

  /**
   * Double-checked locking; the volatile field makes the fully constructed instance visible to
   * other threads.
   */
  public static DownloadDatabase getInstance() {
    if (instance == null) {
      synchronized (DownloadDatabase.class) {
        if (instance == null) {
          instance = new DownloadDatabase();
        }
      }
    }

    return instance;
  }

  public void deleteByGroupId(String groupId) {
    database.delete(DownloadSchema.GROUP_ID, groupId);
  }

  public void deleteByTaskId(String id) {
    database.delete(DownloadSchema.ID, id);
  }

  public DownloadInfo getInfo(String id) {
    return database.getFirstInfo(DownloadSchema.ID, id);
  }

  /**
   * Opening the helper also sets every row still marked loading back to unloaded, so no row keeps
   * the loading state from before this call.
   */
  public void init(Context context) {
    database = new DownloadDatabase2(context);
    database.updateLoading2Unload();
  }

  public void insertDownloadInfo(DownloadInfo downloadInfo) {
    database.insert(downloadInfo);
  }

  public void updateFileName(String id, String fileName) {
    ContentValues values = new ContentValues();
    values.put(DownloadSchema.FILE_NAME, fileName);
    database.update(id, values);
  }

  public void updateProgress(String id, long curLength, long totalLength) {
    ContentValues values = new ContentValues();
    values.put(DownloadSchema.CURENT_LENGTH, curLength);
    values.put(DownloadSchema.TOTAL_LENGTH, totalLength);
    database.update(id, values);
  }

  public void updateSaveDir(String id, String saveDir) {
    ContentValues values = new ContentValues();
    values.put(DownloadSchema.SAVE_DIR, saveDir);
    database.update(id, values);
  }

  public void updateState(String id, int state) {
    ContentValues values = new ContentValues();
    values.put(DownloadSchema.STATE, state);
    database.update(id, values);
  }


}
