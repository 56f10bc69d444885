/*
 * Opens the SQLite file baseframedb.db at schema version 2 and creates two tables,
 * login_time_table and inner_ad_table. Creation and upgrade run the same CREATE TABLE IF NOT
 * EXISTS statements, so an upgrade only adds tables that are missing and leaves existing tables,
 * columns and rows unchanged.
 */
package com.synotix.ui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AarDBHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "baseframedb.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * file.
     */
    private final static int DATABASE_VERSION = 2;

    public AarDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createImageDBTable(db);
        createInnerAdDBTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because these statements skip existing tables, adding a column to a table that already
        // exists needs more than editing the CREATE text.
        createImageDBTable(db);
        createInnerAdDBTable(db);
    }

    private void createImageDBTable(SQLiteDatabase db){
        // AarDbManager stores two kinds of rows here: time_type 0 rows with a login_time, and
        // time_type 1 rows keyed by login_time_format with an accumulated online_time.
        String sql = "CREATE TABLE IF NOT EXISTS login_time_table(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "time_type INTEGER," +
                "online_time INTEGER," +
                "login_time_format VARCHAR," +
                "extend1 VARCHAR," +
                "login_time INTEGER)";
        db.execSQL(sql);
    }

    private void createInnerAdDBTable(SQLiteDatabase db){
        // One row per ad_name is kept by AarDbManager deleting before each insert; the schema
        // itself does not make ad_name unique.
        String sql = "CREATE TABLE IF NOT EXISTS inner_ad_table(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ad_extend VARCHAR," +
                "ad_name VARCHAR," +
                "click_times INTEGER)";
        db.execSQL(sql);
    }
}
