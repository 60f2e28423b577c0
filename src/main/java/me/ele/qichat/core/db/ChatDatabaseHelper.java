/*
 * Manages the "chat" SQLite database at version 6. Its table_list holds one row per conversation,
 * and each row names its own message table in tableName. A fresh install creates table_list and
 * then adds isShow, master, slaves and count through the same ALTER helpers the upgrades use, so
 * both paths end with those columns. Upgrades use independent range checks rather than a switch,
 * so a single call from an old version applies every later step in order.
 */
package me.ele.qichat.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ChatDatabaseHelper extends SQLiteOpenHelper {
    final ChatDbManager owner;

    public ChatDatabaseHelper(ChatDbManager manager, Context context) {
        super(context, "chat", null, 6);
        this.owner = manager;
    }

    private void addIsShowColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE table_list ADD COLUMN isShow INTEGER");
    }

    private void addMasterSlavesColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE table_list ADD COLUMN master text");
        db.execSQL("ALTER TABLE table_list ADD COLUMN slaves text");
    }

    /**
     * Selects with limit 0 only to read the column names from the cursor; the finally block closes
     * the cursor even if the lookup throws.
     */
    private boolean hasIsShowColumn(SQLiteDatabase db) {
        final Cursor cursor = db.rawQuery("select * from table_list limit 0", null);
        try {
            return cursor.getColumnIndex("isShow") >= 0;
        } finally {
            cursor.close();
        }
    }

    private void addCountColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE table_list ADD COLUMN count text");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE  IF NOT EXISTS table_list( " + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "tableName text," + "chatType INTEGER," + "chatName text," + "CNName text,"
                + "sendDateLongStr text," + "msgType INTEGER," + "msg text," + "sendDate text,"
                + "headImg text," + "inOrOut INTEGER," + "status INTEGER," + "extends1 text,"
                + "extends2 text," + "whos text" + ")");

        addIsShowColumn(db);
        addMasterSlavesColumns(db);
        addCountColumn(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from 1 or 2 without isShow: adds the column, marks every existing row as shown
        // with isShow=1, and adds a timestamp column to the message table each row names.
        if (oldVersion < 3 && newVersion >= 4 && !hasIsShowColumn(db)) {
            addIsShowColumn(db);
            final Cursor cursor = db.rawQuery("select * from table_list ", null);
            while (cursor.moveToNext()) {
                final String id = cursor.getString(cursor.getColumnIndex("id"));
                final ContentValues values = new ContentValues();
                values.put("isShow", 1);
                db.update("table_list", values, "id=?", new String[]{id});
                db.execSQL("ALTER TABLE "
                        + cursor.getString(cursor.getColumnIndex("tableName"))
                        + " ADD COLUMN timestamp LONG");
            }
            cursor.close();
        } else if (oldVersion <= 3 && newVersion >= 4) {
            final Cursor cursor = db.rawQuery("select * from table_list ", null);
            while (cursor.moveToNext()) {
                db.execSQL("ALTER TABLE "
                        + cursor.getString(cursor.getColumnIndex("tableName"))
                        + " ADD COLUMN timestamp LONG");
            }
            cursor.close();
        }
        // Runs in addition to any branch above when starting from 4 or earlier.
        if (oldVersion <= 4 && newVersion >= 5) {
            addMasterSlavesColumns(db);
        }
        // For example, upgrading 4 to 6 skips both branches above, then adds master and slaves,
        // then count.
        if (oldVersion <= 5 && newVersion >= 6) {
            addCountColumn(db);
        }
    }
}
