/*
 * Names one database table and its four columns as string constants; the final class holds no
 * state.
 */
package com.synotix.ui.database;

public final class InnerAdClickTable {

    public static final String TABLE_NAME = "inner_ad_table";

    public static final String _ID = "_id";
    public static final String AD_EXTEND = "ad_extend";
    public static final String AD_NAME = "ad_name";
    public static final String CLICK_TIMES = "click_times";

}
