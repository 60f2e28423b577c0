/*
 * Reads and writes the Shield table, whose rows pair a user_code with a my_user_name and an
 * isShield value. Instances come either from getShieldDao, a lazily built shared instance with its
 * own QichatDatabaseHelper on App.context, or from the public constructor, which uses the helper's
 * shared instance and leaves the static one untouched. insertInfo, delectInfo and isContains each
 * obtain the database on call, and all three catch exceptions, printing or swallowing them.
 */
package me.ele.qichat.app.bean.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import me.ele.qichat.app.App;
import me.ele.qichat.app.bean.ChatShieldInfo;
import me.ele.qichat.core.db.QichatDatabaseHelper;

public class ShieldDao {

    QichatDatabaseHelper dbHelper;
    private SQLiteDatabase db;
    public Context context;
    public ChatShieldInfo chatShieldInfo;

    /**
     * Shared instance returned by getShieldDao; only the private constructor sets it.
     */
    private static ShieldDao shield;

    private ShieldDao() {
        this.context = App.context;
        dbHelper = new QichatDatabaseHelper(context);
        shield = this;
    }

    public ShieldDao(Context context, ChatShieldInfo bean) {
        this.dbHelper = QichatDatabaseHelper.getInstance(context);
        this.context = context;
        this.chatShieldInfo = bean;
    }

    /**
     * Builds the shared instance on the first call and returns that same one afterwards.
     */
    public static ShieldDao getShieldDao() {
        if (shield == null) {
            shield = new ShieldDao();
        }
        return shield;
    }

    /**
     * Deletes every Shield row for this user_code and my_user_name pair; failures are printed and
     * ignored.
     */
    public void delectInfo(String userName, String myName) { // 删除接收消息和不在接收消息的表
        try {
            db = getWritableDb();
            db.delete("Shield", "user_code=? and my_user_name=?", new String[] { userName, myName });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both getters store the database they fetch in db as well as returning it.
     */
    public SQLiteDatabase getReadDb() {
        db = dbHelper.getReadableDatabase();
        return db;
    }

    public SQLiteDatabase getWritableDb() {
        db = dbHelper.getWritableDatabase();
        return db;
    }

    /**
     * Inserts one row from the bean without checking for an existing pair; the bean's my_user_code
     * goes into the my_user_name column.
     */
    public void insertInfo(Context context, ChatShieldInfo bean) {
        try {
            db = getWritableDb();
            String sql = "insert into Shield(user_code,my_user_name,isShield) values(?,?,?)";
            db.execSQL(sql, new Object[] { bean.getUser_code(), bean.getMy_user_code(), bean.getIsShield() });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when at least one row has this pair; false on no match or on any exception, and the
     * finally block closes the cursor in every case.
     */
    public boolean isContains(String userCode, String myUserCode) {
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            db = getReadDb();
            String sql = "select * from Shield where user_code=? and my_user_name=?";
            cursor = db.rawQuery(sql, new String[] { userCode, myUserCode });
            if (cursor != null && cursor.moveToFirst()) {
                hasRecord = true;
            }
        } catch (Exception e) {
            return hasRecord;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasRecord;
    }
}
