/*
 * Lazily created singleton for the encrypted dept.db file in the app's database directory, built
 * from App.context; opening, rekeying and closing all come from EncryptedDatabase.
 */
package me.ele.qichat.core.db;

import android.content.Context;

import me.ele.qichat.app.App;

public class DepartmentDatabase extends EncryptedDatabase {
    public static final String DB_NAME = "dept.db";
    private static DepartmentDatabase instance;
    public static final String TB_NAME = "DepartmentInfo";

    private DepartmentDatabase(Context context) {
        super(context, context.getDatabasePath(DB_NAME).getPath());
    }

    public synchronized static DepartmentDatabase getInstance() {
        if (instance == null) {
            instance = new DepartmentDatabase(App.context);
        }
        return instance;
    }
}
