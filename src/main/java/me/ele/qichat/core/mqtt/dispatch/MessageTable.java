/*
 * Builds the CREATE TABLE statement for a per-chat message table whose name the caller supplies.
 * Rows have an autoincrement _id plus the message's own text id and columns for sender, receiver,
 * type, body, status, time, voice playback, duration, retain flag, at list and image size ratio.
 */
package me.ele.qichat.core.mqtt.dispatch;

class MessageTable {

	/**
	 * The table name is inserted unquoted, so it must already be a valid identifier.
	 */
	static String getCreateSql(String tableName) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS");
		builder.append(" ");
		builder.append(tableName);
		builder.append("(");
		builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append(" ");
		// The UNIQUE constraint on id means a second insert with the same message id conflicts
		// instead of adding a duplicate row.
		builder.append("id TEXT UNIQUE,");
		builder.append(" ");
		builder.append("from_id TEXT,");
		builder.append(" ");
		builder.append("from_name TEXT,");
		builder.append(" ");
		builder.append("to_id TEXT,");
		builder.append(" ");
		builder.append("to_name TEXT,");
		builder.append(" ");
		builder.append("message_type INTEGER,");
		builder.append(" ");
		builder.append("message TEXT,");
		builder.append(" ");
		builder.append("message_status INTEGER,");
		builder.append(" ");
		// SQLite gives declared types like LONG and BOOLEAN numeric affinity, so times and flags
		// are stored as numbers.
		builder.append("time_stamp LONG,");
		builder.append(" ");
		builder.append("voice_played BOOLEAN,");
		builder.append(" ");
		builder.append("duration TEXT,");
		builder.append(" ");
		builder.append("retain BOOLEAN,");
		builder.append(" ");
		builder.append("at_list TEXT,");
		builder.append(" ");
		builder.append("image_size_ratio FLOAT");
		builder.append(")");
		return builder.toString();
	}
}
