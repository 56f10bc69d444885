/*
 * Reads the picture catalogue and weekly sets from the database built by DBHelper, through one
 * process-wide instance created lazily from the application context. The two list readers first
 * turn a stored position into an _id cutoff via getLastDataId and getDataTotalSize. They then run
 * a filtered left join of image_db_table with image_lock_table and enrich each row from drawing
 * files and a cached completion map. Finally they sort the rows, putting new pictures first only
 * when there is more than one. Several methods store their query in the shared cursor field.
 * getLastDataId and getDataTotalSize close it themselves, while getDataListByCategory and
 * getWeeklyaList leave their last cursor for closeCursor.
 */
package elmefen.pixelly.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.util.AscRecoComparator;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.RecommendComparator;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.new_util.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DbManager_ChildThread {
    /**
     * This field is assigned by getDataListByCategory, getLastDataId, getDataTotalSize and
     * getWeeklyaList. Each assignment replaces the previous reference, so closeCursor acts only on
     * the most recent of those queries.
     */
    private Cursor cursor = null;
    private static DbManager_ChildThread singleton;
    private DBHelper helper;

    /**
     * Double-checked locking creates the instance once. The application context is stored rather
     * than the caller's, so the helper does not hold an Activity. Context arguments on later calls
     * are ignored.
     */
    public static DbManager_ChildThread getInstance(Context context) {
        if (singleton == null) {
            synchronized (DbManager_ChildThread.class) {
                if (singleton == null) {
                    singleton = new DbManager_ChildThread(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    private DbManager_ChildThread(Context context) {
        helper = new DBHelper(context);
    }

    public DBHelper getHelper() {
        return helper;
    }

    /**
     * The isClosed check makes repeated calls, or a call after a method already closed the cursor,
     * do nothing.
     */
    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }


    /**
     * Returns an empty list for a null or empty category, and null if any step throws, so callers
     * must handle both results. When isMainThemes is true, new pictures are dropped from every
     * category except NEW.
     */
    public List<AllBean> getDataListByCategory(String category, boolean isMainThemes) {
        try {
            List<AllBean> dataList = new ArrayList<>();


            if (TextUtils.isEmpty(category)) {
                return dataList;
            }
            // The cutoff comes from the stored position, or 223 when none is saved. Example: with
            // 300 pictures and position 223, getLastDataId returns the _id of the 223rd row, and
            // the queries below keep only smaller ids. With 200 pictures it returns
            // Integer.MAX_VALUE, and nothing is cut.
            int nextId = SpUtil.getInt("current_position", 223);
            int currentId = getLastDataId(nextId);


            SQLiteDatabase db = helper.getReadableDatabase();

            // Because this is a left join, a picture without a lock row still appears, with NULL
            // is_unlock. NEW ignores the cutoff. The final branch binds category as a parameter
            // and excludes new pictures, while the other branches concatenate only the numeric
            // cutoff.
            if (category.equals("RECOMMEND")) {
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table left join image_lock_table on image_db_table.image_name=image_lock_table.image_name where image_db_table.image_recommend=1 and image_db_table._id<" + currentId, null);


            } else if (category.equals("NEW")) {
                StringBuilder imageName = new StringBuilder();
                imageName.append("select image_db_table.*,image_lock_table.is_unlock from image_db_table left join image_lock_table on image_db_table.image_name=image_lock_table.image_name");
                imageName.append(" where ");
                imageName.append("image_db_table");
                imageName.append(".");
                imageName.append("image_isnew");
                imageName.append("=1");
                cursor = db.rawQuery(imageName.toString(), null);
            } else if (category.equals("FREE")) {
                // A row qualifies if its price is anything but 1 or its is_unlock is 1. Since
                // NULL=1 is not true in SQL, a picture with no lock row qualifies only through its
                // price.
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table left join image_lock_table on image_db_table.image_name=image_lock_table.image_name where ((image_db_table.image_price<>1 or image_lock_table.is_unlock=1) and (image_db_table._id<" + currentId + "))", null);

            } else if (category.equals("ALL")) {
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table left join image_lock_table on image_db_table.image_name=image_lock_table.image_name where image_db_table._id<" + currentId, new String[0]);


            } else if (category.equals("COLLECTION")) {
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table left join image_lock_table on image_db_table.image_name=image_lock_table.image_name where image_db_table._id<" + currentId + " and image_iscollection =1", new String[0]);


            } else {
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table left join image_lock_table on image_db_table.image_name=image_lock_table.image_name where image_db_table.image_category=? and image_db_table._id<" + currentId + " and image_db_table.image_isnew!=1", new String[]{category});

            }

            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    AllBean bean = new AllBean();
                    bean.setName(cursor.getString(cursor.getColumnIndex
                            ("image_name")));
                    bean.setType(cursor.getInt(cursor
                            .getColumnIndex("image_price")));
                    bean.setRecommend(cursor.getInt(cursor
                            .getColumnIndex("image_recommend")));
                    bean.setCategory(cursor.getString(cursor
                            .getColumnIndex("image_category")));
                    bean.setExtend1(cursor.getInt(cursor
                            .getColumnIndex("image_extend1")));
                    bean.setNew(cursor.getInt(cursor.getColumnIndex("image_isnew")) == 1);

                    // This skip runs before the file lookups below, so excluded rows cause no file
                    // access.
                    if (!category.equals("NEW") && isMainThemes && bean.isNew()) {
                        continue;
                    }

                    // A picture counts as free only when its price is exactly 0, and as unlocked
                    // only when the joined is_unlock equals 1.
                    bean.setFree(cursor.getInt(cursor.getColumnIndex("image_price")) == 0);
                    bean.setUnLocked(cursor.getInt(cursor.getColumnIndex("is_unlock")) == 1);
                    bean.setIsCollection(cursor.getInt(cursor.getColumnIndex("image_iscollection")));
                    // Drawing state and saved dot data come from files named after the picture,
                    // and a missing save file yields an empty map. Completion comes from the
                    // in-memory Cache map, where only the string "1" counts.
                    bean.setIsDrawed(FileUtil.hasDrawed(bean.getName()) ? 1 : 0);
                    bean.setIsComplete("1".equals(Cache.getInstance().completeList.get(bean.getName())) ? 1 : 0);
                    bean.setDotData(FileUtil.isExist(bean.getName()) ? new SaveData(bean.getName()).loadUserData() : new HashMap<>());
                    dataList.add(bean);
                }
            }
            // Example: with 3 new and 10 other pictures, the new ones are sorted by
            // AscRecoComparator and placed first, followed by the others sorted by
            // RecommendComparator. With 1 new and 10 others, all 11 are sorted together by
            // RecommendComparator, so the single new picture has no fixed place.
            ArrayList<AllBean> duplicateList = new ArrayList<>();
            ArrayList<AllBean> noDuplicateList = new ArrayList<>();

            for (AllBean bean : dataList) {
                if (bean.isNew()) {
                    duplicateList.add(bean);
                } else {
                    noDuplicateList.add(bean);
                }
            }
            if (duplicateList.size() > 1) {
                Collections.sort(duplicateList, new AscRecoComparator());

                if (noDuplicateList.size() > 0) {
                    Collections.sort(noDuplicateList, new RecommendComparator());

                }
                dataList.clear();
                dataList.addAll(duplicateList);
                if (noDuplicateList.size() > 0) {
                    dataList.addAll(noDuplicateList);

                }

            } else {
                Collections.sort(dataList, new RecommendComparator());

            }

            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including in a comparator or file read, returns null rather than an
            // empty list.
            return null;
        }
    }




    /**
     * Maps a 1-based position to the _id of the row at that place in default order, using LIMIT
     * offset,count with offset position minus 1. Integer.MAX_VALUE means no cutoff. It is returned
     * for an empty table, a position at or beyond the row count, a fetched _id of 0, no row, or
     * any exception.
     */
    private int getLastDataId(int currentPosition) {
        try {
            int totalCount = getDataTotalSize();
            if (totalCount == 0) {
                return Integer.MAX_VALUE;

            }
            if (totalCount <= currentPosition) {
                return Integer.MAX_VALUE;
            }
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery("select _id from image_db_table limit " + (currentPosition - 1) + ",1", null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                int currentId = cursor.getInt(0);
                if (currentId == 0) {

                    return Integer.MAX_VALUE;
                }
                return currentId;
            }
            return Integer.MAX_VALUE;

        } catch (Exception e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        } finally {
            // Closes the shared cursor on every exit path, including the early returns.
            // getDataTotalSize has already closed its own cursor by then.
            closeCursor();
        }
    }

    /**
     * There is no try block here, so a database error propagates. getLastDataId catches such
     * errors and falls back to no cutoff.
     */
    public int getDataTotalSize() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // count(*) always yields one row, so 0 is returned only for a null or empty cursor. The
        // cursor is closed once the count is read.
        cursor = db.rawQuery("select count(*) from image_db_table", null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            Logutils.e("图库数量=" + count);
            return count;
        }
        return 0;
    }

    /**
     * Returns sets with the latest weekly_end first; when isOpenActivity is true, only the first
     * five are returned. This is the one synchronized method, and it returns null on any
     * exception.
     */
    public synchronized List<WeeklyBean> getWeeklyaList(boolean isOpenActivity) {
        try {
            List<WeeklyBean> weeklyList = new ArrayList<>();
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(!isOpenActivity ? "select * from weekly_table order by weekly_end desc" : "select * from weekly_table order by weekly_end desc limit 0,5", null);
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    WeeklyBean bean = new WeeklyBean();
                    bean.setName(cursor.getString(cursor.getColumnIndex("weekly_name")));
                    bean.setBgimg(cursor.getString(cursor.getColumnIndex("weekly_bgimg")));
                    bean.setBgUrl(cursor.getString(cursor.getColumnIndex("weekly_bgurl")));
                    bean.setBgcolor(cursor.getString(cursor.getColumnIndex("weekly_bgcolor")));
                    bean.setFontcolor(cursor.getString(cursor.getColumnIndex("weekly_fontcolor")));
                    bean.setUploadtime(cursor.getInt(cursor.getColumnIndex("weekly_unloadtime")));
                    bean.setFreelimit(cursor.getInt(cursor.getColumnIndex("weekly_freelimit")));
                    bean.setUnitprice(cursor.getInt(cursor.getColumnIndex("weekly_unitprice")));
                    bean.setStartTime(cursor.getLong(cursor.getColumnIndex("weekly_start")));
                    bean.setEndTime(cursor.getLong(cursor.getColumnIndex("weekly_end")));
                    bean.setWeeklyFileId(cursor.getString(cursor.getColumnIndex("weekly_fileid")));
                    bean.setDataInsertTime(cursor.getLong(cursor.getColumnIndex("weekly_inserttime")));
                    bean.setImageCount(cursor.getInt(cursor.getColumnIndex("weekly_image_count")));
                    String temp = cursor.getString(cursor.getColumnIndex("weekly_img"));
                    if (temp != null) {
                        // split takes a regular expression, so the bar is escaped. A NULL
                        // weekly_img leaves img unset, which together with an empty background URL
                        // triggers the deletion below.
                        bean.setImg(temp.split("\\|"));
                    }
                    L.i("    " + bean.toString());
                    // Entries with neither images nor a background URL are removed
                    if (bean.getImg() == null && TextUtils.isEmpty(bean.getBgUrl())) {
                        // The row is deleted by its _id through the same database handle, and
                        // continue keeps it out of the returned list.
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        db.execSQL("delete from weekly_table where _id=" + id);
                        continue;
                    }
                    weeklyList.add(bean);
                }
            }
            return weeklyList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same row mapping and ordering as getDataListByCategory, but has no isMainThemes
     * filter and no exception handling, so errors reach the caller instead of becoming null. Other
     * categories are capped at 12 rows, while NEW has neither a cap nor a cutoff.
     */
    public List<AllBean> getDataListByLimitCategory(String category) {
        List<AllBean> dataList = new ArrayList<>();
        if (TextUtils.isEmpty(category)) {
            return dataList;
        }
        int nextId = SpUtil.getInt("current_position", 223);
        int currentId = getLastDataId(nextId);


        SQLiteDatabase db = helper.getReadableDatabase();
        // This local cursor shadows the field, so closeCursor never reaches it; it is closed below
        // once the rows are read.
        Cursor cursor;

        if (category.equals("NEW")) {

            StringBuilder imageName = new StringBuilder();
            imageName.append("select image_db_table.*,image_lock_table.is_unlock from image_db_table left join image_lock_table on image_db_table.image_name=image_lock_table.image_name");
            imageName.append(" where ");
            imageName.append("image_db_table");
            imageName.append(".");
            imageName.append("image_isnew");
            imageName.append("=1");
            cursor = db.rawQuery(imageName.toString(), null);
        } else {
            cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table left join image_lock_table on image_db_table.image_name=image_lock_table.image_name where image_db_table.image_category=? and image_db_table._id<" + currentId + " and image_db_table.image_isnew!=1 limit 0," + 12, new String[]{category});

        }

        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                AllBean bean = new AllBean();
                bean.setName(cursor.getString(cursor.getColumnIndex
                        ("image_name")));
                bean.setType(cursor.getInt(cursor
                        .getColumnIndex("image_price")));
                bean.setRecommend(cursor.getInt(cursor
                        .getColumnIndex("image_recommend")));
                bean.setCategory(cursor.getString(cursor
                        .getColumnIndex("image_category")));
                bean.setExtend1(cursor.getInt(cursor
                        .getColumnIndex("image_extend1")));
                bean.setNew(cursor.getInt(cursor.getColumnIndex("image_isnew")) == 1);
                bean.setFree(cursor.getInt(cursor.getColumnIndex("image_price")) == 0);
                bean.setUnLocked(cursor.getInt(cursor.getColumnIndex("is_unlock")) == 1);
                bean.setIsCollection(cursor.getInt(cursor.getColumnIndex("image_iscollection")));
                bean.setIsDrawed(FileUtil.hasDrawed(bean.getName()) ? 1 : 0);
                bean.setIsComplete("1".equals(Cache.getInstance().completeList.get(bean.getName())) ? 1 : 0);
                bean.setDotData(FileUtil.isExist(bean.getName()) ? new SaveData(bean.getName()).loadUserData() : new HashMap<>());
                dataList.add(bean);
            }

        }
        // Closed before sorting, since every row has already been copied into beans.
        if (cursor != null) {
            cursor.close();
        }
        ArrayList<AllBean> duplicateList = new ArrayList<>();
        ArrayList<AllBean> noDuplicateList = new ArrayList<>();

        for (AllBean bean : dataList) {
            if (bean.isNew()) {
                duplicateList.add(bean);
            } else {
                noDuplicateList.add(bean);
            }
        }
        // Same rule as in getDataListByCategory: new pictures lead only when there are at least
        // two of them. Otherwise the whole list is sorted by RecommendComparator.
        if (duplicateList.size() > 1) {
            Collections.sort(duplicateList, new AscRecoComparator());

            if (noDuplicateList.size() > 0) {
                Collections.sort(noDuplicateList, new RecommendComparator());

            }
            dataList.clear();
            dataList.addAll(duplicateList);
            if (noDuplicateList.size() > 0) {
                dataList.addAll(noDuplicateList);

            }

        } else {
            Collections.sort(dataList, new RecommendComparator());

        }
        return dataList;

    }
}
