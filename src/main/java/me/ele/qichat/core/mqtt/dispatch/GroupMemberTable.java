/*
 * Builds the CREATE TABLE statement for a group member table whose name the caller supplies. It
 * has an autoincrement integer id and text columns for role, created and updated times, nickname,
 * member id, head image URL and push tag.
 */
package me.ele.qichat.core.mqtt.dispatch;

class GroupMemberTable {

	/**
	 * The table name is appended as is between fixed SQL pieces, so the caller must pass a valid
	 * SQL identifier. IF NOT EXISTS lets the statement run again on an existing table without
	 * error.
	 */
	static String getCreateSql(String tableName) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS");
		builder.append(" ");
		builder.append(tableName);
		builder.append("(");
		builder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append(" ");
		builder.append("role TEXT,");
		builder.append(" ");
		builder.append("created TEXT,");
		builder.append(" ");
		builder.append("nickname TEXT,");
		builder.append(" ");
		builder.append("updated TEXT,");
		builder.append(" ");
		builder.append("memberid TEXT,");
		builder.append(" ");
		builder.append("head_url TEXT,");
		builder.append(" ");
		builder.append("receive_push_tag TEXT");
		builder.append(")");
		return builder.toString();
	}

}
