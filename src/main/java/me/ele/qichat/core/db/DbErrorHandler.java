/*
 * Corruption handler given to ChannelDbHelper; its onCorruption takes no action.
 */
package me.ele.qichat.core.db;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

class DbErrorHandler implements DatabaseErrorHandler {
  DbErrorHandler() {
  }

  @Override
  public void onCorruption(SQLiteDatabase db) {
  }
}
