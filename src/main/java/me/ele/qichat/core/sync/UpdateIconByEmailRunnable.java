/*
 * Background write that sets the user_icon column for the employee whose mail matches the account
 * plus a fixed domain. It opens the contact database itself and returns without writing when the
 * database or the account is missing. A log line is written only when at least one row changed.
 */
package me.ele.qichat.core.sync;

import android.content.ContentValues;
import android.text.TextUtils;

import me.ele.qichat.core.db.ContactDatabase;

import com.support.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

class UpdateIconByEmailRunnable implements Runnable {
    final ContactRepository owner;
    final String account;
    final String iconUrl;

    UpdateIconByEmailRunnable(ContactRepository owner, String account, String iconUrl) {
        this.owner = owner;
        this.account = account;
        this.iconUrl = iconUrl;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase db = ContactDatabase.getInstance().open();
            if (db == null) return;
            if (TextUtils.isEmpty(account)) return;
            ContentValues args = new ContentValues();
            args.put("user_icon", iconUrl);
            int ret = db.update("tb_employee",
                    args,
                    "eamil=?",
                    new String[]{account + "@company.example"});
            if (ret > 0) {
                Logger.i("修改头像成功！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
