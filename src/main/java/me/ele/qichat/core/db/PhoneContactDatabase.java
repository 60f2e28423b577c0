/*
 * Singleton for the encrypted contphone.db file, which GenerateDB rebuilds from scratch out of a
 * list of visible mobiles.
 */
package me.ele.qichat.core.db;

import android.content.Context;

import java.io.File;
import java.util.List;

import me.ele.qichat.app.App;
import me.ele.qichat.app.webbean.VisibleMobile;

import net.sqlcipher.database.SQLiteDatabase;

public class PhoneContactDatabase extends EncryptedDatabase {

    public static final String DB_NAME = "contphone.db";
    private static PhoneContactDatabase instance;
    public static final String TB_NAME = "mobiles";

    private PhoneContactDatabase(Context context) {
        super(context, context.getDatabasePath(DB_NAME).getPath());
    }

    public synchronized static PhoneContactDatabase getInstance() {
        if (instance == null) {
            instance = new PhoneContactDatabase(App.context);
        }
        return instance;
    }

    /**
     * Replaces all stored rows. Null input leaves everything untouched, but an empty list still
     * recreates an empty mobiles table. It deletes whitecont.db, closes and deletes this file, and
     * creates the file under the derived key. It then reopens the file through open and inserts
     * every id and mobile pair inside one transaction.
     */
    public void GenerateDB(List<VisibleMobile> contacts) {
        if (contacts == null) {
            return;
        }
        final int count = contacts.size();
        final File contactDB = context.getDatabasePath("whitecont.db");
        if (contactDB != null) {
            contactDB.delete();
        }
        closeAndDelete();
        final SQLiteDatabase createdDatabase = SQLiteDatabase
                .openOrCreateDatabase(path, getEncryptedPassword(), null);// 打开(或创建)一个数据库
        // Closed at once, because creating the file only ensures it exists under the derived key
        // for the read-write open below.
        createdDatabase.close();
        database = open();
        database.rawExecSQL("CREATE TABLE IF NOT EXISTS mobiles (id varchar,mobile varchar)");
        database.beginTransaction();
        for (int i = 0; i < count; i++) {
            final VisibleMobile mobile = contacts.get(i);
            database.execSQL("insert into mobiles values (?,?)",
                    new Object[]{mobile.id, mobile.mobile});
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
