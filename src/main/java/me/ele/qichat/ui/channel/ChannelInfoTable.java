/*
 * Names the columns of a per-user channel_info table and builds its CREATE TABLE statement. The
 * table name carries the current user id as a suffix, so each user has a separate table. IF NOT
 * EXISTS lets the statement run repeatedly without error.
 */
package me.ele.qichat.ui.channel;

import me.ele.qichat.app.AppConstants;

public class ChannelInfoTable {

    public static final String TAB_NAME = "channel_info";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_TYPE = "channel_type";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String CHANNEL_IMG = "channel_img";
    public static final String FOCUS_STATUS = "focus_status";
    public static final String CHANNEL_DESCRIBE = "channel_describe";
    public static final String FOLLOWED_NUM = "followed_num";
    public static final String CHANNEL_ORG = "channel_org";
    public static final String CREATED_TIME = "created_time";
    public static final String OWNER_ID = "owner_id";
    public static final String CHANNEL_INITIAL = "channel_initial";
    public static final String DISTURB_STATU = "disturb_statu";

    /**
     * Computed on every call from AppConstants.getUserId(), so a user id of 42 gives
     * channel_info_42, and a change of user switches tables.
     */
    public static String getChannelInfoTableName(){
        return TAB_NAME +"_"+ AppConstants.getUserId();
    }

    /**
     * channel_id is the primary key, so the table holds at most one row per channel id.
     */
    public static String getCreateTabSql() {
        return "CREATE TABLE IF NOT EXISTS "+ getChannelInfoTableName() +"(" +
                CHANNEL_ID + " TEXT PRIMARY KEY, " +
                CHANNEL_TYPE + " INTEGER, " +
                CHANNEL_NAME + " TEXT, " +
                CHANNEL_IMG + " TEXT, " +
                FOCUS_STATUS + " BOOLEAN, " +
                CHANNEL_DESCRIBE + " TEXT, " +
                FOLLOWED_NUM + " INTEGER, " +
                CHANNEL_ORG + " INTEGER, " +
                CREATED_TIME + " TEXT, " +
                OWNER_ID + " TEXT, " +
                CHANNEL_INITIAL + " TEXT, " +
                DISTURB_STATU + " BOOLEAN" +
                ")";
    }

}
