/*
 * Owns the "qichat" SQLite database at version 6, which holds the email, signUID, RoomInfo and
 * Shield tables. A fresh install runs every create step in onCreate. onUpgrade relies on switch
 * fall-through, so starting at any older version applies each later step in order, and some steps
 * also migrate settings through ConfigStore. getInstance keeps one shared helper but stores the
 * latest Context on every call. The readable and writable accessors are synchronized on that
 * helper.
 */
package me.ele.qichat.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import me.ele.qichat.core.util.ConfigStore;

public class QichatDatabaseHelper extends SQLiteOpenHelper {

    private Context context;
    private static QichatDatabaseHelper instance;

    public QichatDatabaseHelper(Context context) {
        super(context, "qichat", null, 6);
        this.context = context;
    }

    public QichatDatabaseHelper(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Bracketed names such as [index], [from] and [to] quote SQL keywords so they can serve as
     * column names.
     */
    private void createEmailTable(SQLiteDatabase db) {
        String[] columns = new String[]{
                "_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL",
                "username varchar not null",
                "[index] number not null",
                "[number] number not null",
                "[from] varchar",
                "[fromName] varchar",
                "[copyTo] varchar",
                "[bcc] varchar",
                "[to] varchar",
                "[subject] varchar",
                "isRead number",
                "isFlag  number",
                "isContainAttach  number",
                "[content] varchar",
                "bodyText varchar",
                "srcs varchar",
                "fileNames varchar",
                "[type] number",
                "sentDate datetime ",
                "toName varchar ",
                "[UID] number",
                "copyToName varchar",
                " bccName varchar ",
        };
        // TextUtils.join places commas between the column definitions, giving email(_id ...,
        // username ..., ...).
        final String sql = "CREATE TABLE IF NOT EXISTS email(" + TextUtils.join(",",
                columns) + ")";
        db.execSQL(sql);
    }

    private void createSignUidTable(SQLiteDatabase db) {
        String[] columns = new String[]{"[UID] number",
                "[username] username varchar not null",
                "[type] number"};
        final String sql = "CREATE TABLE IF NOT EXISTS signUID(" + TextUtils.join(",",
                columns) + ")";
        db.execSQL(sql);
    }

    private void createRoomInfoTable(SQLiteDatabase db) {
        String[] columns = new String[]{
                "_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL",
                "roomid varchar not null",
                "name varchar ",
                "user_code varchar ",
                "Extend1 varchar",
                "Extend2 varchar",
                "Extend3 varchar "
        };
        final String sql = "CREATE TABLE IF NOT EXISTS RoomInfo(" + TextUtils.join(",",
                columns) + ")";
        db.execSQL(sql);
    }

    public synchronized static QichatDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QichatDatabaseHelper(context);
        }
        // Updated even for an existing instance, so onUpgrade later uses the last Context passed
        // in.
        instance.context = context;
        return instance;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Public, unlike the other create helpers; IF NOT EXISTS makes a repeat call harmless.
     */
    public void CreateShield(SQLiteDatabase db) {
        String[] columns = new String[]{
                "_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL",
                "user_code varchar not null",
                "my_user_name varchar not null",
                "isShield varchar not null"
        };
        final String sql = "CREATE TABLE IF NOT EXISTS Shield(" + TextUtils.join(",", columns)
                + ")";
        db.execSQL(sql);
    }

    public void deleteEmailData(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("delete from email");
        db.execSQL(sb.toString());
    }

    public void emailAddUpdateTime(SQLiteDatabase db) {
        //现在的时间去3分钟
        final String sql = "ALTER TABLE 'email' ADD 'updateTime' varchar default '" + (System.currentTimeMillis() - 180 * 1000) + "' NOT NULL";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createEmailTable(db);
        createRoomInfoTable(db);
        CreateShield(db);
        // Must follow createEmailTable because it alters the email table.
        emailAddUpdateTime(db);
        createSignUidTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends with break. Starting at 2, for example, runs updateTime, the mail account
        // migration, the email delete, upgrade1_2_2 and signUID creation in that order. Any other
        // oldVersion reaches only default.
        switch (oldVersion) {
            case 1:
                createRoomInfoTable(db);
                CreateShield(db);
            case 2:
                emailAddUpdateTime(db);
                ConfigStore.upgradeMailAccounts(context);
            case 3:
                // Clears all stored email rows when upgrading from 3 or below.
                deleteEmailData(db);
            case 4:
                ConfigStore.upgrade1_2_2(context);
            case 5:
                createSignUidTable(db);
            default:
                break;
        }
    }

}
