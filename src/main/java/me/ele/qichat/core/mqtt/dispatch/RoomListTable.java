/*
 * Builds the CREATE TABLE statement for the fixed room_list table. Its rows hold a chat's id and
 * type, display name, head image, last message id and time, unread count, and role, nickname,
 * member count, group type and owner. They also hold at, push, kicked, forbidden and show flags.
 */
package me.ele.qichat.core.mqtt.dispatch;

class RoomListTable {

	/**
	 * No column is UNIQUE, so the schema itself does not stop two rows with the same chat_id.
	 */
	static String getCreateSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS");
		builder.append(" ");
		builder.append("room_list(");
		builder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append(" ");
		builder.append("chat_id TEXT,");
		builder.append(" ");
		builder.append("chat_type INTEGER,");
		builder.append(" ");
		builder.append("display_name TEXT,");
		builder.append(" ");
		builder.append("head_image TEXT,");
		builder.append(" ");
		builder.append("last_message_id TEXT,");
		builder.append(" ");
		builder.append("time_stamp LONG,");
		builder.append(" ");
		builder.append("new_message_count INTEGER,");
		builder.append(" ");
		builder.append("at_flag BOOLEAN,");
		builder.append(" ");
		builder.append("push_flag BOOLEAN,");
		builder.append(" ");
		builder.append("role TEXT,");
		builder.append(" ");
		builder.append("kicked_flag BOOLEAN,");
		builder.append(" ");
		builder.append("forbiden_flag BOOLEAN,");
		builder.append(" ");
		builder.append("show_flag BOOLEAN,");
		builder.append(" ");
		builder.append("nick_name TEXT,");
		builder.append(" ");
		builder.append("member_count INTEGER,");
		builder.append(" ");
		builder.append("group_type TEXT,");
		builder.append(" ");
		builder.append("owner TEXT");
		builder.append(")");
		return builder.toString();
	}
}
