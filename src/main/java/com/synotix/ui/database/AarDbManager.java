/*
 * Process-wide singleton over AarDBHelper that records login timestamps, per-key online durations
 * and per-name inner-ad click counts. login_time_table mixes time_type 0 login rows with time_type
 * 1 duration rows. Counters are updated by reading the current value, deleting the row and
 * inserting a new one, and every method is synchronized on the instance so this sequence is not
 * interleaved with other calls to this manager. Reads return 0 or an empty list when nothing
 * matches.
 */
package com.synotix.ui.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synotix.ui.BSTrackManager;
import com.synotix.ui.utils.AarL;

import java.util.ArrayList;
import java.util.List;

public class AarDbManager {

    private static AarDbManager singleton = null;

    private AarDBHelper helper;

    private AarDbManager() {}

    private AarDBHelper getHelper() {
        return helper;
    }

    private AarDbManager(Context context) {
        helper = new AarDBHelper(context);
    }

    /**
     * Uses the application context so the helper does not keep a caller's activity alive.
     */
    public static AarDbManager getInstance(Context context) {
        if (singleton == null) {
            synchronized (AarDbManager.class) {
                if (singleton == null) {
                    singleton = new AarDbManager(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    /**
     * Returns false without writing when the new login is too close to the previous time_type 0
     * login, and true after inserting.
     */
    public synchronized boolean insertLoginTime(int type) {
        long lastLoginTime = getLastLoginTime();
        long currentTime = System.currentTimeMillis();
        long gapTime = currentTime - lastLoginTime;
        AarL.e("lastLoginTime="+lastLoginTime +"，currentTime="+currentTime+"，登录间距="+Math.abs(gapTime));
        // The absolute value makes a clock moved backwards count as a gap too; with last
        // 1,000,000, current 1,300,000 and an interval of 600,000, the gap 300,000 is within the
        // interval, so false is returned. With no prior row the last time is 0 and the gap equals
        // the current epoch time.
        if (Math.abs(gapTime)<= BSTrackManager.getInstance().getValidLoginInternal()){
            AarL.e("非有效登录");
            return false;
        }
        SQLiteDatabase db = getHelper().getWritableDatabase();
        // The row is written with time_type equal to type, but getLastLoginTime reads only type 0,
        // so logins inserted with another type never affect this gap check.
        String sql = "insert into login_time_table(" +
                "login_time," +
                "time_type" +
                ") values(" +currentTime+","+type+")";
        db.execSQL(sql);
        return true;
    }

    public synchronized void insertInnerAdClick(String adName) {
        // Read before the delete so the old count carries into the new row: a stored 3 becomes 4,
        // and a missing name starts at 1.
        int clickTime = getLastClickCount(adName);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        deleteAdClickData(db,adName);
        String sql = "insert into inner_ad_table(" +
                "ad_name," +
                "click_times" +
                ") values(?,"+(clickTime + 1)+")";
        // The name is bound as a parameter; String.valueOf turns a null name into the text "null".
        db.execSQL(sql, new Object[]{String.valueOf(adName)});
        AarL.e("adName ="+adName);
    }

    /**
     * Returns click_times from the first matching row, or 0 when there is none.
     */
    private synchronized int getLastClickCount(String adName) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        String sql = "select * from inner_ad_table where ad_name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(adName)});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int times = cursor.getInt(cursor.getColumnIndex("click_times"));
            cursor.close();
            return times;
        }
        if(cursor!=null){
            cursor.close();
        }
        return 0;
    }

    private synchronized void deleteAdClickData(SQLiteDatabase db, String adName){
        String sql = "delete from inner_ad_table where ad_name=?";
        db.execSQL(sql, new Object[]{String.valueOf(adName)});
    }

    /**
     * Same lookup as getLastClickCount, exposed for callers.
     */
    public synchronized int queryInnerAdClick(String adName) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        String sql = "select * from inner_ad_table where ad_name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(adName)});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int times = cursor.getInt(cursor.getColumnIndex("click_times"));
            cursor.close();
            return times;
        }
        if(cursor!=null){
            cursor.close();
        }
        return 0;
    }

    /**
     * Takes the row with the highest _id, which is the most recently inserted, not necessarily the
     * largest login_time; returns 0 when none exist.
     */
    private synchronized long getLastLoginTime() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        String sql = "select * from login_time_table where time_type=0 order by _id desc";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            long loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
            cursor.close();
            return loginTime;
        }
        if(cursor!=null){
            cursor.close();
        }
        return 0;
    }

    // 432000000 ms = 5 days
    public synchronized List<Long> getLoginday2in5(long installTime){
        List<Long> loginTimes = new ArrayList<>();
        SQLiteDatabase db = getHelper().getReadableDatabase();

        // Both bounds are inclusive; with installTime 1,000,000,000 the window is 568,000,000 to
        // 1,432,000,000. There is no ORDER BY, so the list order is whatever SQLite returns.
        String sql = "select * from login_time_table where " +
                "(((login_time<="+ (installTime + 432000000) +") and " +
                "(login_time>="+ (installTime - 432000000) +")) " +
                "and (time_type=0))";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() != 0) {
            // The cursor starts before the first row, so moveToNext visits every row including the
            // first.
            while (cursor.moveToNext()){
                long onlineTime = cursor.getLong(cursor.getColumnIndex("login_time"));
                loginTimes.add(onlineTime);
            }
            cursor.close();
            return loginTimes;
        }
        if(cursor!=null){
            cursor.close();
        }
        return loginTimes;
    }

    // 604800000 ms = 7 days
    public synchronized List<Long> getLogindaylafter7(long installTime){
        List<Long> loginTimes = new ArrayList<>();
        SQLiteDatabase db = getHelper().getReadableDatabase();

        // Selects logins at least 7 days after or at most 7 days before install; with installTime
        // 1,000,000,000 that is login_time >= 1,604,800,000 or <= -604,800,000.
        String sql = "select * from login_time_table where " +
                "(((login_time>="+ (installTime + 604800000) +") or " +
                "(login_time<="+ (installTime - 604800000) +")) " +
                "and (time_type=0))";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()){
                long onlineTime = cursor.getLong(cursor.getColumnIndex("login_time"));
                loginTimes.add(onlineTime);
            }
            cursor.close();
            return loginTimes;
        }
        if(cursor!=null){
            cursor.close();
        }
        return loginTimes;
    }

    public synchronized List<Long> getLogintimes5(){
        List<Long> loginTimes = new ArrayList<>();
        SQLiteDatabase db = getHelper().getReadableDatabase();
        // Returns every time_type 0 login time, newest first; the query has no row limit.
        String sql = "select * from login_time_table where time_type=0 order by login_time desc";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()){
                long onlineTime = cursor.getLong(cursor.getColumnIndex("login_time"));
                loginTimes.add(onlineTime);
            }
            cursor.close();
            return loginTimes;
        }
        if(cursor!=null){
            cursor.close();
        }
        return loginTimes;
    }

    public synchronized List<String> getLoginplay30min(){
        List<String> loginTimes = new ArrayList<>();
        SQLiteDatabase db = getHelper().getReadableDatabase();
        // Selects online_time of at least 1,800,000 ms; rows written by insertLoginTime leave
        // online_time NULL, which fails this comparison, so only duration rows can match. It
        // returns their login_time_format keys.
        String sql = "select * from login_time_table where online_time>=1800000";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()){
                String format = cursor.getString(cursor.getColumnIndex("login_time_format"));
                loginTimes.add(format);
            }
            cursor.close();
            return loginTimes;
        }
        if(cursor!=null){
            cursor.close();
        }
        return loginTimes;
    }

    /**
     * Adds onlineTime to the stored total for this key: a stored 600,000 plus 300,000 gives one
     * new row of 900,000. The delete removes every row with the key, so one row remains after each
     * call, and its login_time is left NULL.
     */
    public synchronized void insertOnlineTime(String format,long onlineTime) {
        long timeByDate = getTimeByDate(format);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        deleteFormatData(db,format);
        String sql = "insert into login_time_table(" +
                "login_time_format," +
                "time_type," +
                "online_time" +
                ") values(?,1,"+(onlineTime + timeByDate)+")";
        db.execSQL(sql, new Object[]{String.valueOf(format)});
    }

    /**
     * Returns online_time from the first row with this key, or 0 when the key is new.
     */
    private synchronized long getTimeByDate(String format) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        String sql = "select * from login_time_table where login_time_format=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(format)});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            long time = cursor.getLong(cursor.getColumnIndex("online_time"));
            cursor.close();
            return time;
        }
        if(cursor!=null){
            cursor.close();
        }
        return 0;
    }

    private synchronized void deleteFormatData(SQLiteDatabase db, String format){
        String sql = "delete from login_time_table where login_time_format=?";
        db.execSQL(sql, new Object[]{String.valueOf(format)});
    }
}
