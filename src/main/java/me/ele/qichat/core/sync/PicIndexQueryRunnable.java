/*
 * Reads icon URL and name pairs from the employee table of the contact database into PicIndex
 * objects and sends the whole list to the handler in one message. Nothing is sent when the
 * database can't be opened or the query throws. The cursor is closed in either case.
 */
package me.ele.qichat.core.sync;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.PicIndex;
import me.ele.qichat.core.db.ContactDatabase;

import com.support.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

class PicIndexQueryRunnable implements Runnable {
    final ContactRepository owner;
    final Handler handler;

    PicIndexQueryRunnable(ContactRepository owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        List<PicIndex> indices = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = ContactDatabase.getInstance().open();
            if (db == null) {
                Logger.i("spider.....打开数据库失败！");
                return;
            }
            // One string holding both column names; it lands in the SELECT list as written, so
            // column 0 is user_icon and column 1 is psnname.
            String[] keys = {"user_icon, psnname"};
            String where = "user_icon!=? and sex=?";
            // The icon filter compares against the literal text 'null'; rows whose user_icon is
            // SQL NULL also drop out, because != with NULL is never true.
            String[] whereArgs = {"null", "女"};
            cur = db.query("tb_employee", keys, where, whereArgs, null, null, null);
            PicIndex pi;
            while (cur.moveToNext()) {
                pi = new PicIndex();
                pi.url = cur.getString(0);
                pi.msg = cur.getString(1);
                indices.add(pi);
            }
            // what stays 0 and obj carries the list, which may be empty.
            Message msg = handler.obtainMessage();
            msg.obj = indices;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) cur.close();
        }
    }
}
