/*
 * Reads and writes rows of the downinfo table, one row per downloaded section, found by userId
 * together with sectionId or courseId, and maps each row to a DownInfo and back. Every instance
 * gets the same SqliteHelper singleton and locks on it, so calls made through different managers
 * run one at a time. Each data method opens the writable database into the shared db field and
 * works on it, and most then call close(). Database errors are caught inside each method rather
 * than thrown to the caller.
 */
package com.taldatec.ele_android.dbhlper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldatec.ele_android.WebInterfaceData.DownInfo;

import java.util.ArrayList;

public class DBManager {
    /**
     * Shared singleton from SqliteHelper.getInstance and also the lock object, so replacing it
     * through setHelper changes which calls exclude each other.
     */
    private SqliteHelper helper;
    /**
     * Holds the database most recently returned by openDatabase; close() acts on this field, so
     * whichever call ran last decides what gets closed.
     */
    private SQLiteDatabase db;
    private Context context;


    public DBManager(Context context) {
        this.context = context;
        // getInstance keeps the first Context it was ever given, so the helper may wrap a
        // different Context than the one stored above.
        helper = SqliteHelper.getInstance(context);
    }


    /**
     * Closes the shared db only when it is set and still open; calling it twice, or before any
     * open, does nothing, and a failure is printed rather than thrown.
     */
    public void close() {
        try {
            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes, for each entry, the rows with the same userId and sectionId; a null or empty list
     * skips the database and returns 0. If a delete throws, the loop stops and the rows removed so
     * far stay removed and counted. Example: entries matching 2, 0 and 1 rows return 3.
     */
    public int deleteDowninfo(ArrayList<DownInfo> list) {
        int count = 0;
        if (list != null && list.size() > 0) {
            synchronized (helper) {
                try {

                    db = openDatabase();
                    for (int i = 0; i < list.size(); i++) {
                        String[] whereArgs = new String[]{list.get(i).getUserId(),
                                list.get(i).getSectionId()};
                        // count adds up the rows deleted for every entry.
                        count += db.delete("downinfo", "userId=? and sectionId=? ",
                                whereArgs);

                    }

                } catch (Exception e) {
                }
                close();
            }
        }
        return count;
    }




    /**
     * The handle returned here is closed again at the end of each method that calls close(), so a
     * caller must not assume it is open.
     */
    public SQLiteDatabase getDb() {
        return db;
    }



    /**
     * Rows that match criteria's userId and sectionId. Any failure, including a null criteria, is
     * swallowed and yields an empty list. The result is never null.
     */
    public ArrayList<DownInfo> getDowninfo(DownInfo criteria) {
        // A fresh list per call; each matching row becomes its own DownInfo, added in the order
        // the cursor returns them.
        ArrayList<DownInfo> video = new ArrayList<DownInfo>();




        DownInfo info = null;
        synchronized (helper) {
            db = openDatabase();
            try {

                // Passing null for the columns selects all of them; the names read below must
                // match those created in SqliteHelper.onCreate, and the id column is not copied.
                Cursor cursor = db.query("downinfo", null,
                        "userId=? and sectionId=?", new String[]{criteria.getUserId(),
                                criteria.getSectionId()}, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        info = new DownInfo();
                        info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        info.setImages(cursor.getString(cursor.getColumnIndex("images")));
                        info.setName(cursor.getString(cursor.getColumnIndex("name")));
                        info.setProgress(cursor.getString(cursor.getColumnIndex("progress")));
                        info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        info.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
                        info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        info.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
                        video.add(info);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
            }
            // Runs after the catch, so the database is closed whether the query succeeded or not.
            close();
        }
        return video;
    }
    /**
     * Same row mapping as getDowninfo, but matches on userId and courseId, so it returns every
     * stored section of one course for one user; a null criteria is caught and gives an empty
     * list.
     */
    public ArrayList<DownInfo> getDowninfobyCoursId(DownInfo criteria) {
        ArrayList<DownInfo> video = new ArrayList<DownInfo>();




        DownInfo info = null;
        synchronized (helper) {
            db = openDatabase();
            try {

                Cursor cursor = db.query("downinfo", null,
                        "userId=? and courseId=?", new String[]{criteria.getUserId(),
                                criteria.getCourseId()}, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        info = new DownInfo();
                        info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        info.setImages(cursor.getString(cursor.getColumnIndex("images")));
                        info.setName(cursor.getString(cursor.getColumnIndex("name")));
                        info.setProgress(cursor.getString(cursor.getColumnIndex("progress")));
                        info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        info.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
                        info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        info.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
                        video.add(info);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
            }
            close();
        }
        return video;
    }

    public SqliteHelper getHelper() {
        return helper;
    }


    /**
     * Inserts one row per entry, reusing a single ContentValues that is cleared before each entry
     * so no column carries over from the previous one; a null or empty list returns 0 without
     * opening the database.
     */
    public long insertDownInfo(ArrayList<DownInfo> list) {
        long count = 0;
        if (list != null && list.size() > 0) {
            synchronized (helper) {
                db = openDatabase();

                try {

                    ContentValues values = new ContentValues();
                    for (int i = 0; i < list.size(); i++) {
                        values.clear();
                        values.put("url", list.get(i).getUrl());
                        values.put("images", list.get(i).getImages());
                        values.put("name", list.get(i).getName());
                        values.put("courseId", list.get(i).getCourseId());
                        values.put("status", list.get(i).getStatus());
                        values.put("progress", list.get(i).getProgress());
                        values.put("sectionId", list.get(i).getSectionId());
                        values.put("userId", list.get(i).getUserId());
                        count = db.insert("downinfo", "", values);
                    }

                } catch (Exception e) {
                }

            }
        }
        return count;
    }


    /**
     * Asks the helper for a writable database and stores it in db; if that throws, the error is
     * printed and the previous value of db, which may be null, is returned.
     */
    public SQLiteDatabase openDatabase() {
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }



    /**
     * Loads every row of the table regardless of user, mapped the same way as getDowninfo; an
     * error partway leaves the list empty or holding only the rows read before it.
     */
    public ArrayList<DownInfo> queryAllCourse() {
        ArrayList<DownInfo> video = new ArrayList<DownInfo>();


        synchronized (helper) {
            try {

                db = openDatabase();
                DownInfo info = null;
                Cursor cursor = db.query("downinfo", null, null, null, null,
                        null, null);
                if (cursor.moveToFirst()) {
                    do {
                        info = new DownInfo();
                        info.setImages(cursor.getString(cursor.getColumnIndex("images")));
                        info.setName(cursor.getString(cursor.getColumnIndex("name")));
                        info.setProgress(cursor.getString(cursor.getColumnIndex("progress")));
                        info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        info.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
                        info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        info.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
                        video.add(info);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
            }
            close();
        }
        return video;
    }


    /**
     * Like queryAllCourse() but limited to rows whose userId equals the argument, which is bound
     * as a query parameter rather than joined into the SQL text.
     */
    public ArrayList<DownInfo> queryAllCourse(String userId) {
        ArrayList<DownInfo> video = new ArrayList<DownInfo>();


        synchronized (helper) {
            try {

                db = openDatabase();
                DownInfo info = null;

                Cursor cursor = db.query("downinfo", null, "userId=?", new String[]{userId}, null,
                        null, null);
                if (cursor.moveToFirst()) {
                    do {
                        info = new DownInfo();
                        info.setImages(cursor.getString(cursor.getColumnIndex("images")));
                        info.setName(cursor.getString(cursor.getColumnIndex("name")));
                        info.setProgress(cursor.getString(cursor.getColumnIndex("progress")));
                        info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        info.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
                        info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        info.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
                        video.add(info);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
            }
            close();
        }
        return video;
    }

    /**
     * Replaces the shared handle; the next openDatabase call overwrites it again.
     */
    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }


    public void setHelper(SqliteHelper helper) {
        this.helper = helper;
    }

    /**
     * Writes only the status column of the rows matching userId and sectionId, leaving progress
     * untouched, and returns how many rows changed; 0 means no match or a caught error.
     */
    public int setState(DownInfo info) {
        synchronized (helper) {
            db = openDatabase();

            int count=0;
            try {
                ContentValues values = new ContentValues();
                values.put("status", info.getStatus());
                count= db.update("downinfo", values, "userId=? and sectionId=?", new String[]{info.getUserId(),info.getSectionId()});
            } catch (Exception e) {
            }
            // 关闭数据库
            close();
            return count;
        }
    }

    /**
     * Writes progress and status together for the rows matching userId and sectionId, leaving url,
     * name and the other columns as stored; returns the changed-row count, 0 on no match or a
     * caught error.
     */
    public int updateDownInfo(DownInfo info) {
        synchronized (helper) {
            db = openDatabase();

            int count=0;
            try {
                ContentValues values = new ContentValues();
                values.put("progress",info.getProgress());
                values.put("status", info.getStatus());
                count= db.update("downinfo", values, "userId=? and sectionId=?", new String[]{info.getUserId(),info.getSectionId()});
            } catch (Exception e) {
            }
            // 关闭数据库
            close();
            return count;
        }
    }
}
