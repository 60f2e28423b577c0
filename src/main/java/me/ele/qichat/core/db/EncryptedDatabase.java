/*
 * Base for SQLCipher database files. Each subclass fixes a path, and the key is the AES-encrypted
 * contact database password from ConfigStore. getDatabase reopens the shared handle whenever it is
 * null or closed. initPassword opens the file under a fixed literal key and switches it to the
 * derived key, so a file still under the literal key opens through getDatabase only after that
 * switch. close and closeAndDelete both drop the handle, and closeAndDelete also removes the file.
 */
package me.ele.qichat.core.db;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

import me.ele.qichat.core.util.AesCipher;
import me.ele.qichat.core.util.ConfigStore;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class EncryptedDatabase {
    Context context;
    String path;
    SQLiteDatabase database;
    public static final int DB_VERSION = 1;

    EncryptedDatabase(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    protected String getEncryptedPassword() {
        return AesCipher.encrypt(ConfigStore.getContactDBPassword(context));
    }

    protected synchronized SQLiteDatabase getDatabase() {
        try {
            // Open errors are printed and swallowed, so on failure the caller gets null or the
            // previous closed handle.
            if (this.database == null || !this.database.isOpen()) {
                this.database = SQLiteDatabase.openDatabase(this.path, this.getEncryptedPassword(), null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.database;
    }

    public synchronized void close() {
        if (this.database != null) {
            this.database.close();
        }
        // Nulled even when the handle was already closed, so the next getDatabase call reopens the
        // file.
        this.database = null;
    }

    public synchronized void closeAndDelete() {
        if (this.database != null) {
            this.database.close();
        }
        this.database = null;
        final File file = new File(this.path);
        if (file.exists()) {
            file.delete();
        }
    }

    public synchronized void initPassword() {
        try {
            this.database = SQLiteDatabase.openDatabase(this.path, "DEFAULT_DB_PASSWORD_PLACEHOLDER", null, SQLiteDatabase.OPEN_READWRITE);
            this.database.changePassword(this.getEncryptedPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries the current handle directly without calling getDatabase, so open or initPassword
     * must have set database first.
     */
    public boolean isTablesExits(String tableName) {
        boolean tableExit = false;
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tableExit = cursor.getInt(0) > 0;
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tableExit;
    }

    public SQLiteDatabase open() {
        this.database = this.getDatabase();
        return database;
    }
}
