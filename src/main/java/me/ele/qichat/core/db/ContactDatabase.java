/*
 * Process-wide singleton for the encrypted cont.db file, created lazily from App.context. After
 * the base class changes the key in initPassword, it checks sqlite_master for tb_employee. Only
 * when that table exists does it create an index on the table's id and workcode columns.
 */
package me.ele.qichat.core.db;

import android.content.Context;
import android.database.Cursor;

import me.ele.qichat.app.App;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactDatabase extends EncryptedDatabase {

    public static final String DB_NAME = "cont.db";
    private static ContactDatabase instance;
    public static final String TB_NAME = "tb_employee";

    private ContactDatabase(Context context) {
        super(context, context.getDatabasePath(DB_NAME).getPath());
    }

    public synchronized static ContactDatabase getInstance() {
        if (instance == null) {
            instance = new ContactDatabase(App.context);
        }
        return instance;
    }


    @Override
    public synchronized void initPassword() {
        super.initPassword();
        final SQLiteDatabase db = getDatabase();
        boolean hasTable = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{TB_NAME});
            if (cursor != null) {
                // Reads only the single count row; hasTable stays false if the query returns no
                // row.
                while (cursor.moveToNext()) {
                    hasTable = cursor.getInt(0) > 0;
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (hasTable) {
            // IF NOT EXISTS lets initPassword run again without failing on an index that already
            // exists.
            getDatabase().execSQL("CREATE INDEX IF NOT EXISTS index_id ON tb_employee (id,workcode);");
        }
    }
}
