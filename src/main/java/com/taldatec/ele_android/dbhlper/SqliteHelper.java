/*
 * Defines the JV_DB.db SQLite database at version 2 with a single downinfo table and hands out one
 * shared helper instance for the whole process.
 */
package com.taldatec.ele_android.dbhlper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {
    static String DATABASE_NAME = "JV_DB.db";
    static int DATABASE_VERSION = 2;


    // 单例实例
    private static SqliteHelper mInstance;
    private Context context;

    // 构造方法
    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized lazy singleton: the first call creates the helper with its Context, and later
     * calls return that same helper and ignore their argument.
     */
    public static synchronized SqliteHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SqliteHelper(context);
        }
        return mInstance;
    }

    // 建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created: every data column is TEXT, and the id
        // column is an auto-incrementing primary key.
        db.execSQL("CREATE TABLE 'downinfo' ('url' TEXT ," + "'images' TEXT ,"
                + "'name' TEXT ," + "'status' TEXT , " + "'progress' TEXT," +
                "'courseId' TEXT ," + "'sectionId' TEXT,'userId' TEXT,'id' INTEGER PRIMARY KEY AUTOINCREMENT )");
    }

    // 升级
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
