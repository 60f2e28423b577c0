/*
 * Builds the CREATE TABLE statement for the fixed system_detail table, mapping a system id to an
 * icon. The UNIQUE constraint on system_id makes a second insert for the same id conflict.
 */
package me.ele.qichat.core.mqtt.dispatch;

class SystemDetailTable {

    static String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS");
        builder.append(" ");
        builder.append("system_detail(");
        builder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append(" ");
        builder.append("system_id TEXT UNIQUE,");
        builder.append(" ");
        builder.append("icon TEXT");
        builder.append(")");
        return builder.toString();
    }

}
