/*
 * Derives per-user SQL table names for chat rooms and group details. Any ASCII character that is
 * not a letter, digit, underscore or dollar sign is replaced with an underscore.
 */
package me.ele.qichat.core.mqtt.dispatch;

import me.ele.qichat.app.AppConstants;

public class TableNameUtil {
	public static String getRoomTableName(String chatId, int chatType) {
        String tableName = "";
		// Type 0 maps to "r_s_", 3 to "r_sys_" and 4 to "r_channel_"; any other type, including
		// group type 1, falls to "r_g_".
		if (chatType == 0) {
			tableName = tableName + "r_s_";
		}else if (chatType == 3) {
			tableName = tableName + "r_sys_";
		}else if (chatType == 4) {
			tableName = tableName + "r_channel_";
		}else {
			tableName = tableName + "r_g_";
		}
        // Example: chat id "a-b", type 0 and user "u1" give "r_s_a-b_u1", which becomes
        // "r_s_a_b_u1".
        return toIdentifier(tableName + chatId + "_" + AppConstants.getUserId());
	}

	public static String getGroupDetailTableName(String groupID) {
        return toIdentifier("group_detail_" + groupID);
	}

	private static String toIdentifier(String name) {
		// The class intersection keeps letters, digits, "_" and "$" and replaces other ASCII
		// characters, so "a.b c" becomes "a_b_c". Non-ASCII characters pass through unchanged.
		return name.replaceAll("[\\x00-\\x7F&&[^A-Za-z0-9_$]]", "_");
	}
}
