/*
 * Background write that sets user_icon on the employee row whose id equals userId in the contact
 * database. An empty userId or a database that can't be opened ends the task without writing;
 * exceptions are printed and swallowed.
 */
package me.ele.qichat.core.sync;

import android.content.ContentValues;
import android.text.TextUtils;

import me.ele.qichat.core.db.ContactDatabase;

import net.sqlcipher.database.SQLiteDatabase;

class UpdateIconByIdRunnable implements Runnable {
    final ContactRepository owner;
    final String userId;
    final String iconUrl;

    UpdateIconByIdRunnable(ContactRepository owner, String userId, String iconUrl) {
        this.owner = owner;
        this.userId = userId;
        this.iconUrl = iconUrl;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase db = ContactDatabase.getInstance().open();
            if (db == null) return;
            if (TextUtils.isEmpty(userId)) return;
            ContentValues args = new ContentValues();
            args.put("user_icon", iconUrl);
            // If no row has that id, nothing changes and the task ends quietly.
            db.update("tb_employee",
                    args,
                    "id=?",
                    new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
