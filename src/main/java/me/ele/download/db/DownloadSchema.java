/*
 * Column names and the create statement for the download table, shared by the database classes of
 * this package.
 */
package me.ele.download.db;

final class DownloadSchema {
    public static final String TABLE_NAME = "download";
    public static final String ID = "task_id";
    public static final String GROUP_ID = "group_id";
    public static final String URL = "url";
    public static final String FILE_NAME = "file_name";
    public static final String SAVE_DIR = "save_dir";
    public static final String CURENT_LENGTH = "current_length";
    public static final String TOTAL_LENGTH = "total_length";
    public static final String STATE = "state";

    /**
     * The autoincrement _id is the row key. task_id is UNIQUE, so a second insert with the same id
     * fails and DownloadDatabase2.insert updates instead; IF NOT EXISTS keeps reruns harmless.
     */
    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + GROUP_ID + " TEXT, "
                + ID + " TEXT UNIQUE, "
                + URL + " TEXT, "
                + FILE_NAME + " TEXT, "
                + SAVE_DIR + " TEXT, "
                + CURENT_LENGTH + " LONG, "
                + TOTAL_LENGTH + " LONG, "
                + STATE + " INTEGER)";
    }
}
