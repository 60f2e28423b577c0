/*
 * Builds the CREATE TABLE statement for the fixed recent_contact table. Each row has an
 * autoincrement id, a contact id, a time stored with numeric affinity and an owner. Unlike the
 * per-chat tables, the name is not a parameter.
 */
package me.ele.qichat.core.mqtt.dispatch;

class RecentContactTable {

    static String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS");
        builder.append(" ");
        builder.append("recent_contact(");
        builder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append(" ");
        builder.append("contact_id TEXT,");
        builder.append(" ");
        builder.append("time LONG,");
        builder.append(" ");
        builder.append("owner TEXT");
        builder.append(")");
        return builder.toString();
    }

}
