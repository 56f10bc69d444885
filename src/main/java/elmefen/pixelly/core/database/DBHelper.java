/*
 * Defines the SQLite schema for the app's local picture database. It covers pictures and their
 * lock, level, draw, download and import state, coins and sign-ins, weekly sets, wishes, journeys,
 * daily missions, dates and user levels. Android's SQLiteOpenHelper calls onCreate to build the
 * tables on a fresh install, and onUpgrade when the stored version is older than DATABASE_VERSION.
 * Both delegate to private helpers, and each helper runs exactly one SQL statement. Every create
 * helper uses IF NOT EXISTS, so an upgrade step can call it on a database that may already hold
 * that table.
 */
package elmefen.pixelly.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import elmefen.pixelly.util.new_util.L;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "imagedb.db";

    /**
     * Raising this makes SQLiteOpenHelper pass the stored version to onUpgrade on the next open.
     * onUpgrade's cases cover old versions 1 to 6, so a schema change that comes with a bump needs
     * its own case after case 6.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * The null argument selects the default cursor factory. Nothing is opened here; the file is
     * created or upgraded on the first getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null,
                DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createImageDBTable(db);
        createImageDownLoadTable(db);
        createImageLockTable(db);
        createLevelTable(db);
        createImageDrawTable(db);
        createServerDataTable(db);
        createSignDBTable(db);
        createCoinDBTable(db);
        createGotCoinDBTable(db);
        createImportBitmapTable(db);
        createWeeklyTable(db);
        createWishingBottleTable(db);
        createJourneyDBTable(db);
        createJourneyDataDbTable(db);
        createDailyMissionDbTable(db);
        createDateDbTable(db);
        createMissionDataDbTable(db);
        createWrongLevelTable(db);
        createUserLevelDBTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through so every step from the old version onward is applied
        switch (oldVersion) {
            case 1:
                addImageCountDBColumn(db);
            case 2:
                // The drop has to come first, because with the old table still present, CREATE IF
                // NOT EXISTS would keep its old columns. Every row of image_db_table is discarded
                // by this step, including on the path from version 1.
                dropImageDbTable(db);
                createImageDBTable(db);
            case 3:
                createJourneyDBTable(db);
                createJourneyDataDbTable(db);
                addCollectionLevelDBColumn(db);
            case 4:
                addCategroyWishDBColumn(db);
            case 5:
                createDailyMissionDbTable(db);
                createDateDbTable(db);
            case 6:
                createMissionDataDbTable(db);
                createWrongLevelTable(db);
                createUserLevelDBTable(db);

            default:
                break;
        }
    }

    private void createImageDownLoadTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image_download_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_name VARCHAR,image_totalsize INTEGER,image_downsuccess INTEGER,image_extend VARCHAR)");
    }


    private void dropImageDbTable(SQLiteDatabase db) {
        // Unlike the create helpers this has no IF EXISTS guard, so it expects image_db_table to
        // be present; it runs only when upgrading from version 1 or 2.
        db.execSQL("DROP TABLE image_db_table");
    }

    private void createLevelTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image_level_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_name VARCHAR,image_complete VARCHAR,image_collection VARCHAR,image_level VARCHAR)");
    }

    private void createImageLockTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image_lock_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_name VARCHAR,is_unlock INTEGER)");
    }

    private void createImageDBTable(SQLiteDatabase db) {
        // The string concatenation yields DEFAULT 0, so a row inserted without image_iscollection
        // reads as not collected. image_isnew has no default and stays NULL unless a value is
        // written.
        db.execSQL("CREATE TABLE IF NOT EXISTS image_db_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_name VARCHAR,image_price INTEGER,image_recommend INTEGER,image_category VARCHAR,image_week_id VARCHAR,image_extend1 INTEGER,image_iscollection INTEGER DEFAULT "+ 0+",image_isnew INTEGER)");
    }


    private void createImageDrawTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image_draw_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_name VARCHAR,image_extend VARCHAR,video_neekmake INTEGER)");
    }

    private void createServerDataTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image_serverdata_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_name VARCHAR,image_extend VARCHAR,user_deviceid VARCHAR,image_starttime VARCHAR,image_endtime VARCHAR,total_time INTEGER,image_issuccess INTEGER)");
    }

    private void createCoinDBTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS coin_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,coin VARCHAR,coin_number VARCHAR)");
    }

    private void createGotCoinDBTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS got_coin_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,picture_name VARCHAR)");
    }

    private void createSignDBTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sign_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,sign_date INTEGER)");
    }


    private void createImportBitmapTable(SQLiteDatabase db) {
        // As in image_db_table, image_iscollection defaults to 0 here.
        db.execSQL("CREATE TABLE IF NOT EXISTS image_import_db_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_name VARCHAR,image_iscollection INTEGER DEFAULT "+ 0+")");
    }

    private void dropImageDownLoadTable(SQLiteDatabase db){
        db.execSQL("drop table if exists "+"image_download_table");
    }

    private void createWeeklyTable(SQLiteDatabase db) {
        // The statement is split across concatenated literals. weekly_draw_finished and
        // weekly_watch_video default to empty strings, and weekly_unlock and weekly_collect
        // default to 0. weekly_img holds names separated by "|", which getWeeklyaList splits.
        db.execSQL("CREATE TABLE IF NOT EXISTS weekly_table(_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT" +
                "," +
                "weekly_name " +
                "VARCHAR,weekly_bgimg VARCHAR,weekly_bgurl VARCHAR,weekly_bgcolor VARCHAR," +
                "weekly_fontcolor " +
                "VARCHAR,weekly_start INTEGER,weekly_end INTEGER,weekly_inserttime " +
                "INTEGER," +
                "weekly_img VARCHAR,weekly_unloadtime INTEGER,weekly_freelimit INTEGER," +
                "weekly_fileid VARCHAR," +
                "weekly_unlock INTEGER DEFAULT 0,weekly_collect INTEGER DEFAULT 0," +
                "weekly_draw_finished VARCHAR DEFAULT ''," +
                "weekly_watch_video VARCHAR DEFAULT '',weekly_image_count INTEGER,weekly_unitprice INTEGER)");
    }


    private void addImageCountDBColumn(SQLiteDatabase db) {
        L.i(" 添加图片个数字段  ");
        // Reached only when upgrading from version 1. createWeeklyTable already declares
        // weekly_image_count, so fresh databases never run this.
        db.execSQL("Alter table weekly_table add column weekly_image_count INTEGER ");
    }


    private void createWishingBottleTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS wish_table(_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT,wish_collection INTEGER DEFAULT 0,wish_category VARCHAR,wrong_level_image VARCHAR,wish_name INTEGER)");
    }

    private void createWrongLevelTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS wrong_level_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,wrong_level_image VARCHAR,wrong_level_order INTEGER DEFAULT 0,wrong_level_success INTEGER DEFAULT 0)");
    }

    private void createUserLevelDBTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user_level_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_level VARCHAR,user_level_number VARCHAR)");
    }

    private void createMissionDataDbTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS mission_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,mission_complete_type INTEGER DEFAULT 0,mission_unlock_type INTEGER DEFAULT 0,mission_index INTEGER DEFAULT 0)");
    }

    private  void addCategroyWishDBColumn(SQLiteDatabase db){
        // Used by the version-4 upgrade step. createWishingBottleTable already declares
        // wish_category for fresh installs.
        db.execSQL("Alter table wish_table add column wish_category VARCHAR ");
    }





    private void createJourneyDBTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS journey_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,journey_name VARCHAR," +
                "journey_topicimg VARCHAR)");
    }

    private void createJourneyDataDbTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS journey_data_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,journey_data_name VARCHAR," +
                "journey_bg_img VARCHAR,journey_bg_img_distance INTEGER DEFAULT 0,journey_unlock INTEGER DEFAULT 0,jouney_w INTEGER DEFAULT 0," +
                "jouney_h INTEGER DEFAULT 0,journey_move_to_left INTEGER DEFAULT 0,journey_move_to_up INTEGER DEFAULT 0,journey_draw_img VARCHAR)"
        );
    }

    private void addCollectionLevelDBColumn(SQLiteDatabase db) {
        // Used by the version-3 upgrade step. createLevelTable already declares image_collection,
        // so fresh installs skip this.
        db.execSQL("Alter table image_level_table add column image_collection INTEGER ");
    }
    private void createDailyMissionDbTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS daily_mission_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,daily_mission_years VARCHAR," +
                "daily_mission_month_progress INTEGER DEFAULT 0,daily_mission_receive INTEGER DEFAULT 0,daily_mission_today INTEGER DEFAULT 0)");
    }

    private void createDateDbTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS date_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,date_from_that_years VARCHAR," +
                "date_day_number INTEGER DEFAULT 0,date_day_receive INTEGER DEFAULT 0,date_day_star INTEGER DEFAULT 0)");
    }

}
