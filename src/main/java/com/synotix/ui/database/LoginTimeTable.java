/*
 * Names one database table and its six columns as string constants; the final class holds no
 * state.
 */
package com.synotix.ui.database;

public final class LoginTimeTable {

    public static final String TABLE_NAME = "login_time_table";

    public static final String _ID = "_id";

    public static final String TIME_TYPE = "time_type";
    public static final String ONLINE_TIME = "online_time";
    public static final String LOGIN_TIME_FORMAT = "login_time_format";

    public static final String LOGIN_TIME = "login_time";

    /**
     * Stored column name is extend1, unlike the constant's own name.
     */
    public static final String COLUMN_EXTEND = "extend1";
}
