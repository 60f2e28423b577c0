package me.ele.qichat.core.mqtt.dispatch;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

/**
 * Passing this handler replaces Android's default corruption handling, which deletes the database
 * file.
 */
class NoOpErrorHandler implements DatabaseErrorHandler {

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        // Intentionally empty: corruption is ignored and the database is left as it is.
    }
}
