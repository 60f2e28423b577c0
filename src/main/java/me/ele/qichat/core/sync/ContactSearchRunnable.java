/*
 * Runs a cancellable name search over the employee table of the contact database and delivers the
 * matching contacts to the handler as a what=1 message. Results are limited to the organizations
 * in the visible-org list. When that list is null or empty, or the database can't be opened,
 * nothing is sent. close() may be called from another thread to stop the row loop and suppress
 * delivery.
 */
package me.ele.qichat.core.sync;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Contact;

import net.sqlcipher.database.SQLiteDatabase;

class ContactSearchRunnable implements Runnable {
    final ContactRepository owner;
    String keyword;
    CallbackHandler handler;
    /**
     * Volatile so that a close() from the calling thread is seen by the worker while it is still
     * reading rows.
     */
    private volatile boolean running;

    public ContactSearchRunnable(ContactRepository owner, String keyword, CallbackHandler handler) {
        this.owner = owner;
        this.running = true;
        this.keyword = keyword;
        this.handler = handler;
    }

    public void close() {
        running = false;
    }

    @Override
    public void run() {
        if (!running) return;
        Cursor cur = null;
        List<Contact> list = new ArrayList<>();
        try {
            SQLiteDatabase db = owner.openContactDb();
            if (db == null) return;
            if (AppConstants.my_visiable_orgs != null && AppConstants.my_visiable_orgs.size() > 0) {
                // Builds a quoted IN list, e.g. orgs [A, B] become ('A', 'B').
                StringBuilder sb = new StringBuilder();
                sb.append("('");
                sb.append(AppConstants.my_visiable_orgs.get(0));
                for (int i = 1; i < AppConstants.my_visiable_orgs.size(); i++) {
                    sb.append("', '");
                    sb.append(AppConstants.my_visiable_orgs.get(i));
                }
                sb.append("')");
                cur = db.query("tb_employee", null,
                        "psnname like ?" + " and Pk_org in " + sb.toString(),
                        new String[]{"%" + keyword + "%"}, null, null, "pinyinname");

                // Contact.fromCursor returns null once the rows run out, which ends the loop.
                while (running) {
                    Contact contact = Contact.fromCursor(cur);//read one line
                    if (contact == null) {
                        break;
                    } else {
                        list.add(contact);
                    }
                }

                // After close() the collected list is dropped and no message is posted.
                if (running) {
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On error an empty what=1 message is sent, so the receiver gets a null obj instead of
            // a list.
            handler.sendEmptyMessage(1);
        } finally {
            if (cur != null && !cur.isClosed()) cur.close();
        }
    }
}
