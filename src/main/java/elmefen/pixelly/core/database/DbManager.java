/*
 * Keeps one SQLite database, opened through DBHelper, behind a single shared instance and answers
 * every read and write the app makes against it: picture rows with their lock, new and collection
 * flags, play-time records waiting for upload, an AES-encrypted coin balance and user level,
 * weekly sets, wishes, wrong levels, journeys, missions and daily date stars. Reads open a cursor,
 * map each row into a model bean and close the cursor in a finally block; writes run SQL straight
 * on the writable database. Several methods fill or read lists held in Cache, so getCompleteData
 * must have run before the picture listing methods can report completed pictures, and
 * getCategoryList rebuilds the cached category order. Some methods are synchronized on the
 * instance, most are not.
 */
package elmefen.pixelly.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import elmefen.pixelly.App;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.core.model.DailyDateBean;
import elmefen.pixelly.core.model.DailyMissionBean;
import elmefen.pixelly.core.model.IsWeeklyBean;
import elmefen.pixelly.core.model.JourneyBean;
import elmefen.pixelly.core.model.JourneyDrawBean;
import elmefen.pixelly.core.model.MissionBean;
import elmefen.pixelly.core.model.PlayBean;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.core.model.ServerDataBean;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.util.AesUtil;
import elmefen.pixelly.util.AscRecoComparator;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.RecommendComparator;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.util.new_util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DbManager {
    /**
     * Created once in the Context constructor; every method reaches the database only through this
     * helper's readable or writable handle.
     */
    private DBHelper helper;
    /**
     * Lazily created by getInstance under the class lock; stays null until the first call with a
     * Context.
     */
    private static DbManager singleton = null;
    /**
     * Key handed to AesUtil when coin and level numbers are encrypted and decrypted; a value
     * written under one key only reads back through the plain-number fallback if the key changes.
     */
    private String seed = "inpixel";

    private DbManager() {

    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building a DbManager.
     * Only the application context is kept, so the shared instance does not hold on to the
     * caller's Context.
     */
    public static DbManager getInstance(Context mContext) {
        if (singleton == null) {
            synchronized (DbManager.class) {
                if (singleton == null) {
                    singleton = new DbManager(mContext.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    /**
     * Builds the helper from the given context; getInstance always passes the application context.
     */
    private DbManager(Context context) {
        helper = new DBHelper(context);
    }

    public DBHelper getHelper() {
        return helper;
    }

    //图片表中是否有数据
    public synchronized boolean hasDbImage() {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(
                    "select count(*) from image_db_table", null);
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() == 0) {
                return false;
            } else {
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                Logutils.e("图库数量=" + count);
                return count != 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Rebuilds Cache.categoryList from scratch: distinct image_category values in row order, "NEW"
     * at the front when any row has image_isnew=1, then reordered by sortCategory. If the table is
     * empty the method returns after the clear, leaving the cached list empty.
     */
    public synchronized void getCategoryList() {
        Cursor cursor = null;
        try {
            // Cleared before the query so a repeated call does not append a second copy of each
            // category.
            Cache.getInstance().categoryList.clear();
            HashMap<String, String> map = new HashMap<>();
            cursor = helper.getReadableDatabase().rawQuery("select image_category from image_db_table", null);
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            while (cursor.moveToNext()) {
                String category = cursor.getString(0);
                // The map only records categories already seen, so each distinct value is added
                // once, in the order of its first row.
                if (map.get(category) == null) {
                    Cache.getInstance().categoryList.add(category);
                    map.put(category, category);
                }
            }

            // "NEW" goes in at index 0 here because sortCategory checks position 0 to decide
            // whether to put it back after reordering.
            if (hasNewCategory()) {
                Cache.getInstance().categoryList.add(0, "NEW");
            }
            sortCategory();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    //按 CATEGORY_NAME 的顺序排列分类
    private void sortCategory() {
        List<String> tempList = new ArrayList<>();
        for (String category_name : Constant.CATEGORY_NAME) {
            for (String category : Cache.getInstance().categoryList) {
                if (category_name.toLowerCase().startsWith(category.toLowerCase())) {
                    tempList.add(category);
                }
            }
        }
        // Whether "NEW" led the list has to be read before the clear below, since the clear throws
        // that information away.
        boolean has_new_category = false;

        if (Cache.getInstance().categoryList.size() > 0) {
            if (Cache.getInstance().categoryList.get(0).equals("NEW")) {
                has_new_category = true;
            }
        }
        Cache.getInstance().categoryList.clear();//去重操作
        // LinkedHashSet drops repeats while keeping first-seen order; one category can prefix
        // several constants and would otherwise appear once per match.
        Set set = new LinkedHashSet();
        set.addAll(tempList);
        Cache.getInstance().categoryList.addAll(set);
        if (has_new_category) {
            Cache.getInstance().categoryList.add(0, "NEW");
        }
    }


    /**
     * Same distinct-category scan as getCategoryList, but returns a new list instead of writing
     * the cache, and does not reorder it; "NEW" is prepended when any picture is flagged new. An
     * empty or null cursor yields an empty list without calling hasNewCategory.
     */
    public synchronized ArrayList<String> getCategorys() {
        ArrayList<String> list = new ArrayList<String>();
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select image_category from image_db_table",
                null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String category = cursor.getString(0);
                if (map.get(category) == null) {
                    list.add(category);
                    map.put(category, category);
                }
            }
            // The cursor is closed before hasNewCategory opens its own query, so two cursors are
            // not held at once on this path.
            cursor.close();
            if (hasNewCategory()) {
                list.add(0, "NEW");
            }
        } else {//如果数据库查询为空则直接返回
            if (cursor != null) {
                cursor.close();
            }
            return list;//返回空
        }
        return list;
    }


    /**
     * True when at least one picture row has image_recommend=1; used as a yes/no test for showing
     * a recommend section.
     */
    public boolean hasRecommendCategory() {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select count(*) from image_db_table where image_recommend=1",
                    null);
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
            cursor.moveToFirst();
            return cursor.getInt(0) != 0;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * True when at least one picture row has image_price=0, the same price value
     * getDataListByCategory treats as free.
     */
    public boolean hasFreeCategory() {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select count(*) from image_db_table where image_price=0",
                    null);
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
            cursor.moveToFirst();
            return cursor.getInt(0) != 0;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when any picture row has image_isnew=1; getCategoryList and getCategorys rely on it to
     * decide whether to add the "NEW" entry.
     */
    public boolean hasNewCategory() {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select count(*) from image_db_table where image_isnew=1",
                    null);
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
            cursor.moveToFirst();
            return cursor.getInt(0) != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up the first row with the given image_name; returns false for a missing name and true
     * only when image_isnew is exactly 1.
     */
    public boolean isNew(String image_name) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select image_isnew from image_db_table where image_name=?",
                new String[]{image_name});
        try {
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("image_isnew")) == 1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 清空图片表
     */
    public void clearDbImage() {
        // Removes every picture row but leaves image_lock_table, image_level_table and the other
        // tables untouched, so lock and collection state keyed by name outlives a reload of the
        // picture list.
        helper.getWritableDatabase().execSQL("delete from image_db_table");
    }

    public void clearDbWeekly() {
        // Removes every weekly set row, including their unlock, collect, finished and
        // watched-video columns.
        helper.getWritableDatabase().execSQL("delete from weekly_table");
    }


    /**
     * Returns true (locked) when the picture has no lock row or its is_unlock is 0. A missing row
     * is created here with is_unlock=0, which is what lets updateLock later flip it, since
     * updateLock only changes existing rows.
     */
    public boolean isLocked(String imageName) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(
                    "select is_unlock from image_lock_table where image_name=?", new String[]{imageName});
            if (cursor == null || cursor.getCount() == 0) {
                // The insert only happens when a cursor came back empty; a null cursor still
                // reports locked but creates nothing.
                if (cursor != null && cursor.getCount() == 0) {
                    insertData(imageName);
                }
                return true;
            }
            cursor.moveToFirst();
            int isLock = cursor.getInt(cursor.getColumnIndex("is_unlock"));
            return !(isLock != 0);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets is_unlock=1 on the picture's existing lock row; if isLocked or insertData never created
     * one, nothing changes.
     */
    public void updateLock(String imageName) {
        helper.getWritableDatabase().execSQL("update image_lock_table set is_unlock=1 where image_name=?", new String[]{imageName});
    }

    /**
     * Adds a locked row (is_unlock=0); called from isLocked when the picture has none yet, and it
     * does not check for an existing row.
     */
    public void insertData(String imageName) {
        helper.getWritableDatabase().execSQL("insert into image_lock_table(is_unlock,image_name) values(0,?)",
                new Object[]{imageName});
    }

    //更新收藏  0 为未收藏  1为收藏
    public void updateCollection(String imageName, int collection) {
        helper.getWritableDatabase().execSQL("update image_db_table set image_iscollection = " + collection + " where image_name = ?",
                new Object[]{imageName});
        helper.getWritableDatabase().execSQL("update image_level_table set image_collection=? where image_level=?",
                new Object[]{collection, imageName});
    }

    /**
     * Builds the picture list for one tab, joining each picture with its lock row. RECOMMEND,
     * FREE, ALL, COLLECTION and named categories only include rows whose _id is below the cutoff
     * from getLastDataId; NEW is never cut off. FREE keeps pictures whose price is not 1 or whose
     * lock row says unlocked, and a named category excludes new pictures. An empty category
     * returns an empty list.
     */
    public List<AllBean> getDataListByCategory(String category, boolean isAll) {
        Cursor cursor = null;
        try {
            List<AllBean> list = new ArrayList<>();
            if (TextUtils.isEmpty(category)) {
                return list;
            }
            // The cutoff comes from the stored "current_position" (223 when nothing is stored):
            // getLastDataId returns the _id of the row at that position, so only rows before it
            // are listed, or every row when the table is not longer than that.
            int lastDataId = getLastDataId(SpUtil.getInt("current_position", 223));
            SQLiteDatabase db = helper.getReadableDatabase();
            if (category.equals("RECOMMEND")) {
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table" +
                                " left join image_lock_table on image_db_table.image_name=image_lock_table.image_name" +
                                " where image_db_table.image_recommend=1 and image_db_table._id<" + lastDataId,
                        null);
            } else if (category.equals("NEW")) {
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table" +
                                " left join image_lock_table on image_db_table.image_name=image_lock_table.image_name" +
                                " where image_db_table.image_isnew=1",
                        null);
            } else if (category.equals("FREE")) {

                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table " +
                        "left join image_lock_table on image_db_table.image_name=image_lock_table.image_name" +
                        " where ((image_db_table.image_price<>1" +
                        " or image_lock_table.is_unlock=1)" +
                        " and (image_db_table._id<" + lastDataId + "))", null);
            } else if (category.equals("ALL")) {
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table " +
                                "left join image_lock_table on image_db_table.image_name=image_lock_table.image_name" +
                                " where image_db_table._id<" + lastDataId,
                        new String[]{});
            } else if (category.equals("COLLECTION")) {//显示收藏的图库
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table " +
                                "left join image_lock_table on image_db_table.image_name=image_lock_table.image_name" +
                                " where image_db_table._id<" + lastDataId + " and image_iscollection =1",
                        new String[]{});
            } else {
                cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table " +
                                "left join image_lock_table on image_db_table.image_name=image_lock_table.image_name" +
                                " where image_db_table.image_category=? and image_db_table._id<" + lastDataId + " and image_db_table.image_isnew!=1",
                        new String[]{category});
            }
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                AllBean bean = new AllBean();
                // Column lookups by name work because the query selects image_db_table.* plus
                // is_unlock; a missing column would make getColumnIndex return -1.
                bean.setName(cursor.getString(cursor.getColumnIndex("image_name")));
                bean.setType(cursor.getInt(cursor.getColumnIndex("image_price")));
                bean.setRecommend(cursor.getInt(cursor.getColumnIndex("image_recommend")));
                bean.setCategory(cursor.getString(cursor.getColumnIndex("image_category")));
                bean.setExtend1(cursor.getInt(cursor.getColumnIndex("image_extend1")));
                bean.setNew(cursor.getInt(cursor.getColumnIndex("image_isnew")) == 1);


                //非 NEW 分类且 isAll 时跳过新图
                if (!category.equals("NEW")) {
                    if (isAll) {
                        if (bean.isNew()) {
                            continue;
                        }
                    }
                }

                bean.setFree(cursor.getInt(cursor.getColumnIndex("image_price")) == 0);
                // is_unlock comes from the left join; a picture with no lock row has no stored 1
                // there and is marked locked.
                bean.setUnLocked(cursor.getInt(cursor.getColumnIndex("is_unlock")) == 1);
                bean.setIsCollection(cursor.getInt(cursor.getColumnIndex("image_iscollection")));
                // Drawn state is decided by FileUtil from the name, and complete state by the
                // cached completeList, which getCompleteData fills keyed by image_level; a name
                // absent from that map reads as 0.
                bean.setIsDrawed(FileUtil.hasDrawed(bean.getName()) ? 1 : 0);
                bean.setIsComplete("1".equals(Cache.getInstance().completeList.get(bean.getName())) ? 1 : 0);
                // Saved dot data is only loaded when FileUtil reports a save file for the name;
                // otherwise an empty map is set, so getDotData is never left null here.
                bean.setDotData(FileUtil.isExist(bean.getName()) ? new SaveData(bean.getName()).loadUserData()
                        : new HashMap<>());
                list.add(bean);
            }

            List<AllBean> lastList = new ArrayList<>();
            List<AllBean> common = new ArrayList<>();

            // Splits the rows into new and other pictures so new ones can be ordered separately
            // and shown first.
            for (AllBean bean : list) {
                if (bean.isNew()) {
                    lastList.add(bean);
                } else {
                    common.add(bean);
                }
            }


            // Only when at least two pictures are new are they sorted with AscRecoComparator and
            // put ahead of the rest, which are sorted with RecommendComparator. With zero or one
            // new picture the whole list is sorted by RecommendComparator, so a single new picture
            // takes its place among the others. For example, 3 new and 10 other rows give the 3
            // new first, then the 10.
            if (lastList.size() > 1) {
                Collections.sort(lastList, new AscRecoComparator());

                if (common.size() > 0) {
                    Collections.sort(common, new RecommendComparator());
                }

                list.clear();
                list.addAll(lastList);


                if (common.size() > 0) {
                    list.addAll(common);
                }
            } else {
                Collections.sort(list, new RecommendComparator());
            }

            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Preview variant of the category listing: a named category returns at most 12 rows (limit
     * 0,12) below the same _id cutoff and without new pictures, while NEW returns every new
     * picture with no cutoff or limit. Unlike getDataListByCategory it has no isAll filter, and
     * the same new-first sort applies.
     */
    public List<AllBean> getDataListByLimitCategory(String category) {
        List<AllBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(category)) {
            return list;
        }
        int lastDataId = getLastDataId(SpUtil.getInt("current_position", 223));
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        if (category.equals("NEW")) {
            cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table" +
                            " left join image_lock_table on image_db_table.image_name=image_lock_table.image_name" +
                            " where image_db_table.image_isnew=1",
                    null);
        } else {
            cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table " +
                            "left join image_lock_table on image_db_table.image_name=image_lock_table.image_name" +
                            " where image_db_table.image_category=? and image_db_table._id<" + lastDataId + " and image_db_table.image_isnew!=1 limit 0,12",
                    new String[]{category});
        }
        // An empty or null result is returned as an empty list; the cursor is closed here because
        // this method has no finally block.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return list;
        }
        while (cursor.moveToNext()) {
            AllBean bean = new AllBean();
            bean.setName(cursor.getString(cursor.getColumnIndex("image_name")));
            bean.setType(cursor.getInt(cursor.getColumnIndex("image_price")));
            bean.setRecommend(cursor.getInt(cursor.getColumnIndex("image_recommend")));
            bean.setCategory(cursor.getString(cursor.getColumnIndex("image_category")));
            bean.setExtend1(cursor.getInt(cursor.getColumnIndex("image_extend1")));
            bean.setNew(cursor.getInt(cursor.getColumnIndex("image_isnew")) == 1);
            bean.setFree(cursor.getInt(cursor.getColumnIndex("image_price")) == 0);
            bean.setUnLocked(cursor.getInt(cursor.getColumnIndex("is_unlock")) == 1);
            bean.setIsCollection(cursor.getInt(cursor.getColumnIndex("image_iscollection")));
            bean.setIsDrawed(FileUtil.hasDrawed(bean.getName()) ? 1 : 0);
            bean.setIsComplete("1".equals(Cache.getInstance().completeList.get(bean.getName())) ? 1 : 0);
            bean.setDotData(FileUtil.isExist(bean.getName()) ? new SaveData(bean.getName()).loadUserData()
                    : new HashMap<>());
            list.add(bean);
        }
        // Closed right after the loop, before sorting, since this method does not close it in a
        // finally block.
        cursor.close();
        List<AllBean> lastList = new ArrayList<>();
        List<AllBean> common = new ArrayList<>();

        for (AllBean bean : list) {
            if (bean.isNew()) {
                lastList.add(bean);
            } else {
                common.add(bean);
            }
        }


        // Same ordering rule as getDataListByCategory: two or more new pictures go first in
        // AscRecoComparator order, otherwise everything is sorted by RecommendComparator.
        if (lastList.size() > 1) {
            Collections.sort(lastList, new AscRecoComparator());

            if (common.size() > 0) {
                Collections.sort(common, new RecommendComparator());
            }

            list.clear();
            list.addAll(lastList);


            if (common.size() > 0) {
                list.addAll(common);
            }
        } else {
            Collections.sort(list, new RecommendComparator());
        }

        return list;

    }

    //根据图名查询bean
    public AllBean getImageBeanByName(String name) {
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery("select image_db_table.*,image_lock_table.is_unlock from image_db_table" +
                            " left join image_lock_table on image_db_table.image_name=image_lock_table.image_name" +
                            " where image_db_table.image_name=?",
                    new String[]{name});
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            AllBean bean = new AllBean();
            bean.setName(cursor.getString(cursor.getColumnIndex("image_name")));
            bean.setType(cursor.getInt(cursor.getColumnIndex("image_price")));
            bean.setRecommend(cursor.getInt(cursor.getColumnIndex("image_recommend")));
            bean.setCategory(cursor.getString(cursor.getColumnIndex("image_category")));
            bean.setExtend1(cursor.getInt(cursor.getColumnIndex("image_extend1")));
            bean.setNew(cursor.getInt(cursor.getColumnIndex("image_isnew")) == 1);
            bean.setFree(cursor.getInt(cursor.getColumnIndex("image_price")) == 0);
            bean.setUnLocked(cursor.getInt(cursor.getColumnIndex("is_unlock")) == 1);
            bean.setIsCollection(cursor.getInt(cursor.getColumnIndex("image_iscollection")));
            bean.setIsDrawed(FileUtil.hasDrawed(bean.getName()) ? 1 : 0);
            bean.setIsComplete("1".equals(Cache.getInstance().completeList.get(bean.getName())) ? 1 : 0);
            bean.setDotData(FileUtil.isExist(bean.getName()) ? new SaveData(bean.getName()).loadUserData()
                    : new HashMap<>());
            return bean;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Turns a 1-based row position into the _id of that row, used as an exclusive upper bound on
     * _id. Any case that cannot give a usable id returns Integer.MAX_VALUE, which makes the "_id
     * <" tests keep every row: empty table, table no longer than position, no row at that offset,
     * an _id of 0, or any exception. Example: 500 rows and position 223 read offset 222, the 223rd
     * row; with 200 rows the result is Integer.MAX_VALUE.
     */
    private int getLastDataId(int position) {

        Cursor cursor = null;
        try {
            int total = getDataTotalSize();
            if (total == 0) {
                return Integer.MAX_VALUE;
            }
            if (total <= position) {
                return Integer.MAX_VALUE;
            }
            // The offset is position - 1 because SQLite's "limit offset,count" counts from 0.
            cursor = helper.getReadableDatabase().rawQuery("select _id from image_db_table limit " +
                    (position - 1) + ",1", null);
            if (cursor == null || cursor.getCount() == 0) {
                return Integer.MAX_VALUE;
            }
            cursor.moveToFirst();
            int id = cursor.getInt(0);
            return id == 0 ? Integer.MAX_VALUE : id;
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns the picture rows from a point a little before the stored current_position to the end
     * of the table, without lock state or dot data. Example: current_position 223 (the default)
     * gives newIndex 223 - 6 - 1 = 216, so with 300 rows it reads 84 rows starting at offset 216,
     * the 217th row onward.
     */
    public List<AllBean> getUnOpenDataList() {
        List<AllBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            int newIndex = SpUtil.getInt("current_position", 223) - 6 - 1;
            // total is the table size minus the starting offset, which is exactly the number of
            // rows left from that offset.
            int total = getDataTotalSize() - newIndex;
            Logutils.e("======= newIndex=" + newIndex + "，total=" + total);
            cursor = db.rawQuery("select * from image_db_table limit " + newIndex + "," + total, null);
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                AllBean bean = new AllBean();
                bean.setName(cursor.getString(cursor.getColumnIndex("image_name")));
                bean.setType(cursor.getInt(cursor.getColumnIndex("image_price")));
                bean.setRecommend(cursor.getInt(cursor.getColumnIndex("image_recommend")));
                bean.setCategory(cursor.getString(cursor.getColumnIndex("image_category")));
                bean.setExtend1(cursor.getInt(cursor.getColumnIndex("image_extend1")));
                bean.setNew(cursor.getInt(cursor.getColumnIndex("image_isnew")) == 1);
                bean.setFree(cursor.getInt(cursor.getColumnIndex("image_price")) == 0);
                bean.setIsCollection(cursor.getInt(cursor.getColumnIndex("image_iscollection")));
                bean.setIsDrawed(FileUtil.hasDrawed(bean.getName()) ? 1 : 0);
                bean.setIsComplete("1".equals(Cache.getInstance().completeList.get(bean.getName())) ? 1 : 0);
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //获取所有图库
    public List<AllBean> getAllDataList() {
        List<AllBean> list = new ArrayList<AllBean>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from image_db_table", null);
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                AllBean bean = new AllBean();
                bean.setName(cursor.getString(cursor.getColumnIndex("image_name")));
                bean.setType(cursor.getInt(cursor.getColumnIndex("image_price")));
                bean.setRecommend(cursor.getInt(cursor.getColumnIndex("image_recommend")));
                bean.setCategory(cursor.getString(cursor.getColumnIndex("image_category")));
                bean.setExtend1(cursor.getInt(cursor.getColumnIndex("image_extend1")));
                bean.setNew(cursor.getInt(cursor.getColumnIndex("image_isnew")) == 1);
                bean.setFree(cursor.getInt(cursor.getColumnIndex("image_price")) == 0);
                bean.setIsCollection(cursor.getInt(cursor.getColumnIndex("image_iscollection")));
                bean.setIsDrawed(FileUtil.hasDrawed(bean.getName()) ? 1 : 0);
                bean.setIsComplete("1".equals(Cache.getInstance().completeList.get(bean.getName())) ? 1 : 0);
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the picture row count, or 0 when the count query gives no row; getLastDataId and
     * getUnOpenDataList build their offsets on this value.
     */
    public int getDataTotalSize() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select count(*) from image_db_table", null);
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            } else {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                Logutils.e("图库数量=" + count);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    //判断周期是否已经存在
    public boolean isWeekExist(String name) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from weekly_table where weekly_name=?",
                    new String[]{String.valueOf(name)});
            return cursor != null && cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //根据位置更新new数据
    public void updateNewdata(int startPos, int size) {
        Logutils.e("===============更新NEW区间 startPos=" + startPos + "，size=" + size);
        SQLiteDatabase db = helper.getWritableDatabase();

        // All old new rows are read and cleared before the new block is marked, so a row in both
        // sets still ends up flagged new.
        List<AllBean> endList = getLastNewDataNames();
        for (AllBean endBean : endList) {
            db.execSQL("update image_db_table set image_isnew=0 where image_name=?", new Object[]{endBean.getName()});
        }

        if (startPos == -1) {
            return;
        }

        List<String> startList = getThisNewDataNames(startPos, size);
        // Counter shared across calls through SpUtil, starting at 10000. Each marked row
        // decrements it and stores 90000 - counter in image_extend1. Example: counter 10000 and
        // three names give 80001, 80002, 80003 and save 9997, so a later batch starts at 80004.
        // When the block is empty nothing is saved and the counter stays put.
        int index = SpUtil.getInt("new_position_reduce", 10000);
        for (int i = 0; i < startList.size(); i++) {
            index--;
            db.execSQL("update image_db_table set image_isnew=1,image_extend1=" + (90000 - index)
                    + " where image_name=?", new Object[]{startList.get(i)});
            // The counter is written once, after the last row, rather than once per row.
            if (i == startList.size() - 1) {
                SpUtil.putInt("new_position_reduce", index);
            }
        }
    }

    /**
     * Collects name and image_extend1 of every row with image_isnew=1; updateNewdata only uses the
     * names to clear the flag.
     */
    private List<AllBean> getLastNewDataNames() {
        List<AllBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from image_db_table where image_isnew=1", null);
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                AllBean bean = new AllBean();
                bean.setName(cursor.getString(cursor.getColumnIndex("image_name")));
                bean.setExtend1(cursor.getInt(cursor.getColumnIndex("image_extend1")));
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Returns up to size names starting at 1-based position startPos, in table order; positions
     * past the end give fewer names or an empty list.
     */
    public List<String> getThisNewDataNames(int startPos, int size) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select image_name from image_db_table limit "
                    + (startPos - 1) + "," + size, null);
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                list.add(name);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns true when the picture has no draw row or its video_neekmake is 0. A missing row is
     * inserted with 0 here, which is what updateVideoMake needs, since it only updates existing
     * rows.
     */
    public boolean isNeedMakeVideo(String imageName) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(
                    "select video_neekmake from image_draw_table where image_name=?", new String[]{imageName});
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null && cursor.getCount() == 0) {
                    insertVideoMake(imageName);
                }
                return true;
            }
            cursor.moveToFirst();
            int isLock = cursor.getInt(cursor.getColumnIndex("video_neekmake"));
            return !(isLock != 0);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores isMake in video_neekmake for the picture's existing draw row; any non-zero value
     * makes isNeedMakeVideo return false afterwards.
     */
    public void updateVideoMake(String imageName, int isMake) {
        helper.getWritableDatabase().execSQL("update image_draw_table set video_neekmake=" + isMake
                + " where image_name=?", new String[]{imageName});
    }

    /**
     * Creates the draw row with video_neekmake=0; only reached from isNeedMakeVideo when no row
     * exists.
     */
    private void insertVideoMake(String imageName) {
        helper.getWritableDatabase().execSQL("insert into image_draw_table(video_neekmake,image_name) values(0,?)",
                new Object[]{imageName});
    }


    /**
     * Adds one play record for a picture; issuccess and total_time are spliced into the SQL as
     * numbers while the string fields are bound. Writing 2 marks it as in progress, the state
     * updateImageComplete looks for.
     */
    public synchronized void insertImageComplete(String image_name, String device_id, int issuccess, String starttime, String endtime, long total_time, String extend) {
        helper.getWritableDatabase().execSQL("insert into image_serverdata_table" +
                "(image_name,image_issuccess,user_deviceid,image_starttime,image_endtime,total_time,image_extend)" +
                " values(?," + issuccess + ",?,?,?," + total_time + ",?)",
                new Object[]{image_name, device_id, starttime, endtime, extend});
    }

    /**
     * Closes out the picture's in-progress record (image_issuccess=2): the stored total_time plus
     * cost_time becomes the new total, and the end time and given state are written. Example: 120
     * stored and cost_time 30 store 150. If no in-progress row exists it only logs and returns.
     */
    public synchronized void updateImageComplete(String imageName, long cost_time, String endTime, int issuccess) {
        L.i(" onComplete       44444444444444  ");
        long comleteTime = getImageCompleteTime(imageName, 2);
        if (comleteTime == -1) {
            L.i(" onComplete       数据库中没有这张正在进行中的图片数据  ");
            Logutils.e("数据库中没有这张正在进行中的图片数据");
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        L.i(" onComplete       正在插入数据  " + imageName);
        // The update matches every in-progress row of this picture, while the time added comes
        // from the first such row that getImageCompleteTime read.
        db.execSQL("update image_serverdata_table set total_time=" + (comleteTime + cost_time)
                + ",image_endtime=?,image_issuccess=" + issuccess + " where image_name=? and image_issuccess=2",
                new String[]{endTime, imageName});
    }

    //获取正在进行中数据的时间
    private synchronized long getImageCompleteTime(String imageName, int state) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select total_time from image_serverdata_table where image_name=? and image_issuccess="
                    + state, new String[]{imageName});
            if (cursor == null || cursor.getCount() == 0) {
                return -1;
            }
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("total_time"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //查询已经完成的上传项
    public synchronized List<ServerDataBean> getCompleteDataList() {
        List<ServerDataBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from image_serverdata_table where image_issuccess!=2", null);
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                ServerDataBean bean = new ServerDataBean();
                bean.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                String name = cursor.getString(cursor.getColumnIndex("image_name"));
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                bean.setImageName(name);
                String endTime = cursor.getString(cursor.getColumnIndex("image_endtime"));
                if (TextUtils.isEmpty(endTime)) {
                    endTime = "";
                }
                bean.setEndTime(endTime);
                String extend = cursor.getString(cursor.getColumnIndex("image_extend"));
                if (TextUtils.isEmpty(extend)) {
                    extend = "";
                }
                bean.setExtend(extend);
                bean.setIsSuccess(cursor.getInt(cursor.getColumnIndex("image_issuccess")));
                String startTime = cursor.getString(cursor.getColumnIndex("image_starttime"));
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "";
                }
                bean.setStartTime(startTime);
                bean.setTotalTime(cursor.getLong(cursor.getColumnIndex("total_time")));
                String device_id = cursor.getString(cursor.getColumnIndex("user_deviceid"));
                if (TextUtils.isEmpty(device_id)) {
                    device_id = "";
                }
                bean.setUserDevice(device_id);
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //删除已上传的记录
    public synchronized void clearHasUploadedData(List<ServerDataBean> serverDataBeans) {
        if (serverDataBeans == null || serverDataBeans.size() == 0) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (ServerDataBean serverDataBean : serverDataBeans) {
            Logutils.e("删除记录：_id=" + serverDataBean.get_id());
            db.execSQL("delete from image_serverdata_table where _id=" + serverDataBean.get_id());
        }
    }


    /**
     * Returns every stored sign_date in table order, read as long.
     */
    public ArrayList<Long> getSignData() {
        ArrayList<Long> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getWritableDatabase().rawQuery("select sign_date from sign_table", null);
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                list.add(cursor.getLong(cursor.getColumnIndex("sign_date")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Removes every sign_date row.
     */
    public void clearSignData() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from sign_table");
    }

    /**
     * Adds number to the coin balance and stores the result encrypted. The first row from
     * getCoinNumber is the current balance; when there is none a row is inserted and the balance
     * starts at 300, so adding 50 to an empty table stores 350.
     */
    public void addCoinNumber(String coin, long number) {
        ArrayList<Long> list = getCoinNumber("coin");
        long result = 0;
        if (list.size() == 0) {
            insertCoinData(coin);
            result = 300;
        } else {
            result = list.get(0);
        }
        result += number;
        // If encryption throws, the plain decimal string is written instead; getCoinNumber's
        // fallback can still read such a value.
        String Afterresult = result + "";
        try {
            Afterresult = AesUtil.encrypt(seed, result + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The database is fetched again through the helper.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("update coin_table set coin_number='" + Afterresult + "'");
        if (db != null) {
            db.close();
        }
    }

    /**
     * Returns one decrypted balance per row matching coin, or an empty list when there is none. It
     * leaves the shared database open.
     */
    public ArrayList<Long> getCoinNumber(String coin) {
        ArrayList<Long> list = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select coin_number from coin_table where coin=?", new String[]{String.valueOf(coin)});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String coinstr = cursor.getString(cursor.getColumnIndex("coin_number"));
                try {
                    long coinlong = Long.valueOf(AesUtil.decrypt(seed, coinstr));
                    list.add(coinlong);
                } catch (Exception e) {
                    e.printStackTrace();
                    //解密出错时按未加密的数值读取
                    long number = cursor.getLong(cursor.getColumnIndex("coin_number"));

                    list.add(number);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Takes number coins from the first balance row. With no row it shows the shortage toast and
     * inserts a starting row of 300 without deducting; with a smaller balance it shows the toast
     * and changes nothing. Otherwise the reduced balance is encrypted and written to the row whose
     * coin matches. Example: 300 minus 120 stores 180, and spending the whole 300 leaves 0.
     */
    public void consumeCoinNumber(String coin, long number) {
        ArrayList<Long> list = getCoinNumber("coin");
        if (list.size() == 0) {
            Toast.makeText(App.mContext, "Lack of gold coin", Toast.LENGTH_SHORT).show();
            insertCoinData(coin);
        } else {
            long last_number = list.get(0);
            if (last_number < number) {
                Toast.makeText(App.mContext, "Lack of gold coin", Toast.LENGTH_SHORT).show();
                return;
            }
            last_number -= number;
            String Afterresult = last_number + "";
            try {
                Afterresult = AesUtil.encrypt(seed, last_number + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.getWritableDatabase().execSQL("update coin_table set coin_number=? where coin=?", new Object[]{Afterresult, coin});

        }
    }

    /**
     * Starts a coin row at 300, stored as a plain number, not encrypted.
     */
    public void insertCoinData(String coin) {
        helper.getWritableDatabase().execSQL("insert into coin_table(coin_number,coin) values(300,?)", new Object[]{coin});
    }

    /**
     * Matches its argument against the image_level column, where the inserts store the picture.
     */
    public boolean isLevelDataExist(String image_level) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from image_level_table where image_level=?", new String[]{image_level});
            return cursor != null && cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds a row for an imported picture; the collection flag is spliced into the SQL as a number
     * and the name is bound.
     */
    public void insertImprotData(String image_name, int image_iscollection) {
        helper.getWritableDatabase().execSQL("insert into image_import_db_table(image_name,image_iscollection) values(?,"
                + image_iscollection + ")", new Object[]{image_name});
    }

    public void deleteImprotData(String image_name) {
        helper.getWritableDatabase().execSQL("delete from image_import_db_table where image_name=?", new Object[]{image_name});
    }

    /**
     * Sets the collection flag on every imported row with this name.
     */
    public void updateImprotData(String image_name, int image_iscollection) {
        helper.getWritableDatabase().execSQL("update image_import_db_table set image_iscollection = " + image_iscollection
                + " where image_name = ?", new Object[]{image_name});
    }

    /**
     * Updates the imported row when at least one exists for the name, otherwise inserts one, so
     * repeated calls keep a single row per name as long as all writes go through here.
     */
    public void insertOrUpdateData(String image_name, int xihuan) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query("image_import_db_table", null, "image_name=?",
                    new String[]{image_name}, null, null, null);
            boolean isExist = false;
            // The loop only records that some row was found; its count does not matter.
            while (cursor.moveToNext()) {
                if (!isExist) {
                    isExist = true;
                }
            }
            if (isExist) {
                updateImprotData(image_name, xihuan);
            } else {
                insertImprotData(image_name, xihuan);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the names of imported pictures whose collection flag is 1.
     */
    public List<String> queryImportCollection() {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query("image_import_db_table", null, "image_iscollection=?",
                    new String[]{"1"}, null, null, null);
            List<String> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("image_name")));
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns weekly sets newest weekly_end first, at most 5 when isLimit is true. weekly_img is
     * split on "|" into the image array.
     */
    public synchronized List<WeeklyBean> getWeeklyaList(boolean isLimit) {
        List<WeeklyBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (isLimit) {
                cursor = db.rawQuery("select * from weekly_table order by weekly_end desc limit 0,5", null);
            } else {
                cursor = db.rawQuery("select * from weekly_table order by weekly_end desc", null);
            }
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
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
                String img = cursor.getString(cursor.getColumnIndex("weekly_img"));
                if (img != null) {
                    String[] imgArray = img.split("\\|");
                    bean.setImg(imgArray);
                }

                L.i("    " + bean.toString());

                // A row with neither images nor a background URL is deleted from the table as it
                // is read and left out of the result, so such rows are removed while listing.
                if (bean.getImg() == null && TextUtils.isEmpty(bean.getBgUrl())) {
                    db.execSQL("delete from weekly_table where _id=" + cursor.getInt(cursor.getColumnIndex("_id")));
                } else {
                    list.add(bean);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Writes lock into weekly_unlock for every row with this weekly name; isWeekLock reads 0 as
     * locked.
     */
    public void undateWeekLock(String name, int lock) {
        helper.getWritableDatabase().execSQL("update weekly_table set weekly_unlock =" + lock + " where weekly_name =?",
                new Object[]{name});
    }

    /**
     * Returns true (locked) when the set is missing, its weekly_unlock is 0, or reading the column
     * throws IllegalStateException; any other value means unlocked.
     */
    public boolean isWeekLock(String weekname) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from weekly_table where weekly_name=?",
                    new String[]{String.valueOf(weekname)});
            if (cursor == null || cursor.getCount() == 0) {
                return true;
            }
            cursor.moveToFirst();
            try {
                int lockfalg = cursor.getInt(cursor.getColumnIndex("weekly_unlock"));
                return lockfalg == 0;
            } catch (IllegalStateException e) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the finished picture names of the set, split on "|", or null when the set is missing
     * or the column is empty.
     */
    public String[] getWeekFinished(String name) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from weekly_table where weekly_name=?",
                    new String[]{String.valueOf(name)});
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            String finishd = cursor.getString(cursor.getColumnIndex("weekly_draw_finished"));

            if (finishd.isEmpty()) {
                return null;
            }
            return finishd.split("\\|");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Replaces weekly_draw_finished with the given text for this set; getWeekFinished expects "|"
     * between names.
     */
    public void updateWeekFinished(String weekName, String finished) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("weekly_draw_finished", finished);
        db.update("weekly_table", values, "weekly_name=?", new String[]{weekName});
    }

    /**
     * Returns the names stored in weekly_watch_video split on "|", or null when the set is missing
     * or the column is empty.
     */
    public String[] getFreeNowWatchVideo(String name) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from weekly_table where weekly_name=?",
                    new String[]{String.valueOf(name)});
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            String freeWatch = cursor.getString((cursor.getColumnIndex("weekly_watch_video")));
            if (freeWatch.isEmpty()) {
                return null;
            }
            return freeWatch.split("\\|");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Adds one name to the set's watched-video list by reading the current names, appending the
     * new one and joining them with StringUtil.appendList. Nothing checks whether the name is
     * already listed, so calling it twice with the same name stores it twice.
     */
    public void updateFreeWatchVideo(String weekName, String name) {
        String[] oldVideos = getFreeNowWatchVideo(weekName);
        ArrayList<String> list = new ArrayList<>();
        if (oldVideos != null) {
            for (String str : oldVideos) {
                list.add(str);
            }
        }
        list.add(name);
        String Afterresult = StringUtil.appendList(list);

        helper.getWritableDatabase().execSQL("update weekly_table set weekly_watch_video =? where weekly_name =?",
                new Object[]{Afterresult, weekName});
    }

    /**
     * Returns the set's weekly_collect value; empty names, missing rows, an unmovable cursor and a
     * column read that throws IllegalStateException all return 0.
     */
    public int isWeekCollect(String name) {
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(name)) {
                return 0;
            }
            cursor = helper.getReadableDatabase().rawQuery("select * from weekly_table where weekly_name=?", new String[]{name});
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }
            if (cursor.moveToFirst()) {
                try {
                    return cursor.getInt(cursor.getColumnIndex("weekly_collect"));
                } catch (IllegalStateException e) {
                    return 0;
                }
            }
            return 0;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }


    /**
     * Writes collect into weekly_collect for this set; isWeekCollect reads it back.
     */
    public void undateWeekCollect(String weekName, int collect) {
        helper.getWritableDatabase().execSQL("update weekly_table set weekly_collect = " + collect + " where weekly_name = ?",
                new Object[]{weekName});
    }

    /**
     * True only when a weekly row with this name exists; an IllegalStateException from the query
     * path is reported as false.
     */
    public boolean isWeekName(String name) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from weekly_table where weekly_name=?",
                    new String[]{String.valueOf(name)});
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * 提供最新周期数据
     */
    public WeeklyBean queryLatestWeek() {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from weekly_table order by weekly_inserttime desc", null);
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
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
            bean.setDataInsertTime(cursor.getLong(cursor.getColumnIndex("weekly_inserttime")));
            String img = cursor.getString(cursor.getColumnIndex("weekly_img"));
            bean.setWeeklyFileId(cursor.getString(cursor.getColumnIndex("weekly_fileid")));
            if (img != null) {
                String[] imgArray = img.split("\\|");
                bean.setImg(imgArray);
            }
            return bean;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds one wish row per image of the set, with the set name as category and collection 0.
     * Nothing is inserted for a null set or one without images, or when the first image is already
     * a wish, so a set that was stored once is not added again.
     */
    public void insertWish(WeeklyBean weeklyBean) {
        if (weeklyBean == null || weeklyBean.getImg() == null || weeklyBean.getImg().length <= 0) {
            return;
        }

        if (isWeekly(weeklyBean.getImg()[0]) != null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        for (int i = 0; i < weeklyBean.getImg().length; i++) {
            db.execSQL("insert into wish_table(wish_name,wish_category,wish_collection) values(?,?,0)",
                    new Object[]{weeklyBean.getImg()[i], weeklyBean.getName()});
        }
    }

    /**
     * Scans every wish row and compares names in Java, returning a bean with the category of the
     * first match, or null when none matches or the table is empty.
     */
    public IsWeeklyBean isWeekly(String name) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from wish_table", null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                String weeklyName = cursor.getString(cursor.getColumnIndex("wish_name"));
                if (name.equals(weeklyName)) {
                    IsWeeklyBean bean = new IsWeeklyBean();
                    bean.setWeekly(true);
                    bean.setCategroy(cursor.getString(cursor.getColumnIndex("wish_category")));
                    return bean;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns every wrong-level row with its success flag, order and saved dot data. When
     * Cache.wrongList was empty at the start, each name read is also appended to it; a list that
     * already held names is left as it was.
     */
    public List<PlayBean> getAllWrongLevel() {
        List<PlayBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from wrong_level_table", null);
            // The empty check comes before the query result is looked at, so only a list empty at
            // entry is filled.
            boolean canPlayAllWrong = false;
            if (Cache.getInstance().wrongList.size() == 0) {
                canPlayAllWrong = true;
            }
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                PlayBean bean = new PlayBean();
                bean.setName(cursor.getString(cursor.getColumnIndex("wrong_level_image")));
                bean.setSuccess(cursor.getInt(cursor.getColumnIndex("wrong_level_success")) == 1);
                bean.setOrder(cursor.getInt(cursor.getColumnIndex("wrong_level_order")));
                bean.setDotDatas(FileUtil.isExist(bean.getName()) ? new SaveData(bean.getName()).loadUserData()
                        : new HashMap<>());
                list.add(bean);
                if (canPlayAllWrong) {
                    Cache.getInstance().wrongList.add(bean.getName());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Marks the wrong-level row for this picture as succeeded.
     */
    public void updateSuccessFromWrong(String name) {
        helper.getWritableDatabase().execSQL("update wrong_level_table set wrong_level_success=1 where wrong_level_image=?",
                new String[]{name});
    }

    /**
     * True only when a wrong-level row exists for the name and its wrong_level_success is 1; a
     * column read that throws IllegalStateException counts as false.
     */
    public boolean isSuccessFromWrong(String name) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from wrong_level_table where wrong_level_image=?",
                    new String[]{String.valueOf(name)});
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
            if (cursor.moveToFirst()) {
                try {
                    int success = cursor.getInt(cursor.getColumnIndex("wrong_level_success"));
                    return (success == 1);
                } catch (IllegalStateException e) {
                    return false;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Empty names return null, but a name with no row returns a new empty PlayBean, so callers get
     * a bean either way once the name is set.
     */
    public PlayBean getWrongLevelByName(String name) {
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            PlayBean bean = new PlayBean();
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery("select * from wrong_level_table where wrong_level_image=?", new String[]{name});
            if (cursor == null || cursor.getCount() == 0) {
                return bean;
            }
            cursor.moveToFirst();
            bean.setName(cursor.getString(cursor.getColumnIndex("wrong_level_image")));
            bean.setSuccess(cursor.getInt(cursor.getColumnIndex("wrong_level_success")) == 1);
            bean.setOrder(cursor.getInt(cursor.getColumnIndex("wrong_level_order")));
            bean.setDotDatas(FileUtil.isExist(bean.getName()) ? new SaveData(bean.getName()).loadUserData()
                    : new HashMap<>());

            return bean;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds number to the stored user level, starting from 0 when no row exists. Example: an empty
     * table and number 3 insert a 0 row and then store the encrypted 3. If encryption throws, the
     * plain number is written instead.
     */
    public void addLevelNumber(String level, long number) {
        ArrayList<Long> list = getLevelNumber("level");
        long result = 0;
        if (list.size() == 0) {
            insertUserLevelData(level);
        } else {
            result = list.get(0);
        }
        result += number;
        String Afterresult = result + "";
        try {
            Afterresult = AesUtil.encrypt(seed, result + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("update user_level_table set user_level_number='" + Afterresult + "'");
        if (db != null) {
            db.close();
        }
    }

    /**
     * Reads every user level value for the key, decrypting with seed and falling back to reading
     * the column as a long when that throws, as with the 0 insertUserLevelData writes.
     */
    public ArrayList<Long> getLevelNumber(String level) {
        ArrayList<Long> list = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select user_level_number from user_level_table where user_level=?",
                new String[]{String.valueOf(level)});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String levelnumberstr = cursor.getString(cursor.getColumnIndex("user_level_number"));
                try {
                    long levelnumber = Long.valueOf(AesUtil.decrypt(seed, levelnumberstr));
                    list.add(levelnumber);
                } catch (Exception e) {
                    e.printStackTrace();
                    //解密出错时按未加密的数值读取
                    long level_number = cursor.getLong(cursor.getColumnIndex("user_level_number"));
                    list.add(level_number);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return list;
    }

    /**
     * Starts a user level row at 0, stored as a plain number.
     */
    public void insertUserLevelData(String level) {
        helper.getWritableDatabase().execSQL("insert into user_level_table(user_level_number,user_level) values(0,?)",
                new Object[]{level});
    }

    /**
     * Same decrypt-or-read-plain logic as getLevelNumber, returning one value per matching row.
     */
    public ArrayList<Long> getUserLevelNumber(String level) {
        ArrayList<Long> list = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select user_level_number from user_level_table where user_level=?",
                new String[]{String.valueOf(level)});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String levelnumberstr = cursor.getString(cursor.getColumnIndex("user_level_number"));
                try {
                    long levelnumber = Long.valueOf(AesUtil.decrypt(seed, levelnumberstr));
                    list.add(levelnumber);
                } catch (Exception e) {
                    e.printStackTrace();
                    //解密出错时按未加密的数值读取
                    long level_number = cursor.getLong(cursor.getColumnIndex("user_level_number"));
                    list.add(level_number);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return list;
    }

    /**
     * Subtracts number from the first user level value. With no row a 0 row is inserted and
     * nothing is subtracted; a smaller value shows the "Level too low" toast and changes nothing.
     * Otherwise the encrypted result is written to the row whose user_level matches. Example: 5
     * minus 2 stores 3.
     */
    public void consumeUserLevelNumber(String level, long number) {
        ArrayList<Long> list = getUserLevelNumber("level");
        if (list.size() == 0) {
            insertUserLevelData(level);
        } else {
            long last_number = list.get(0);
            if (last_number < number) {
                ToastUtil.showShort(App.mContext, "Level too low");
                return;
            }
            last_number -= number;
            String Afterresult = last_number + "";
            try {
                Afterresult = AesUtil.encrypt(seed, last_number + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.getWritableDatabase().execSQL("update user_level_table set user_level_number=? where user_level=?",
                    new Object[]{Afterresult, level});
        }
    }


    /**
     * Returns journeys in table order, at most 5 when isLimit is true, with only name and topic
     * image filled in.
     */
    public List<JourneyBean> getJourneyList(boolean isLimit) {
        List<JourneyBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (isLimit) {
                cursor = db.rawQuery("select * from journey_table limit 0,5", null);
            } else {
                cursor = db.rawQuery("select * from journey_table", null);
            }
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }

            while (cursor.moveToNext()) {
                JourneyBean bean = new JourneyBean();
                bean.setName(cursor.getString(cursor.getColumnIndex("journey_name")));
                bean.setTopicImg(cursor.getString(cursor.getColumnIndex("journey_topicimg")));
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * True when at least one journey row has this name.
     */
    public boolean isJourneyExist(String name) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from journey_table where journey_name=?",
                    new String[]{name});
            return cursor != null && cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns every drawing step stored for the named journey, with background, distance, size,
     * unlock flag and move offsets. The width and height columns are named jouney_w and jouney_h
     * in the table.
     */
    public List<JourneyDrawBean> getJourneyDrawBeanList(String name) {
        List<JourneyDrawBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from journey_data_table where journey_data_name=?",
                    new String[]{name});
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                JourneyDrawBean bean = new JourneyDrawBean();
                bean.setBgImg(cursor.getString(cursor.getColumnIndex("journey_bg_img")));
                bean.setBgImgDistance(cursor.getInt(cursor.getColumnIndex("journey_bg_img_distance")));
                bean.setDrawImg(cursor.getString(cursor.getColumnIndex("journey_draw_img")));
                bean.setUnlock(cursor.getInt(cursor.getColumnIndex("journey_unlock")));
                bean.setWidth(cursor.getInt(cursor.getColumnIndex("jouney_w")));
                bean.setHeight(cursor.getInt(cursor.getColumnIndex("jouney_h")));
                bean.setMoveToLeft(cursor.getInt(cursor.getColumnIndex("journey_move_to_left")));
                bean.setMoveToUp(cursor.getInt(cursor.getColumnIndex("journey_move_to_up")));
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Unlocks each journey step whose draw image matches the name.
     */
    public void updateThemeUnlock(String thmeName) {
        helper.getWritableDatabase().execSQL("update journey_data_table set journey_unlock=1 where journey_draw_img=?",
                new String[]{thmeName});
    }

    //插入任务数据
    public void insertMissionData(MissionBean bean) {
        helper.getWritableDatabase().execSQL("insert into mission_table(mission_complete_type,mission_unlock_type,mission_index)"
                + " values(" + bean.getCompleteType() + "," + bean.getUnlockType() + "," + bean.getIndex() + ")");
    }

    /**
     * Returns every mission with its complete type, unlock type and index, in table order.
     */
    public List<MissionBean> getMissionDataList() {
        List<MissionBean> list = new ArrayList<MissionBean>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from mission_table", null);
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                MissionBean bean = new MissionBean();
                bean.setCompleteType(cursor.getInt(cursor.getColumnIndex("mission_complete_type")));
                bean.setUnlockType(cursor.getInt(cursor.getColumnIndex("mission_unlock_type")));
                bean.setIndex(cursor.getInt(cursor.getColumnIndex("mission_index")));
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * A negative index returns null; a valid index with no row returns an empty MissionBean, so
     * only negative input yields null.
     */
    public MissionBean getMissionBeanByIndex(int index) {
        Cursor cursor = null;
        if (index < 0) {
            return null;
        }
        MissionBean missionBean = null;
        try {
            missionBean = new MissionBean();
            //返回在指定序号的任务
            cursor = helper.getReadableDatabase().rawQuery("select * from mission_table where mission_index=" + index, new String[]{});

            if (cursor == null || cursor.getCount() == 0) {
                return missionBean;
            }
            cursor.moveToFirst();
            missionBean.setUnlockType(cursor.getInt(cursor.getColumnIndex("mission_unlock_type")));
            missionBean.setCompleteType(cursor.getInt(cursor.getColumnIndex("mission_complete_type")));
            missionBean.setIndex(cursor.getInt(cursor.getColumnIndex("mission_index")));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return missionBean;
    }

    /**
     * Sets the unlock type on every mission with this index; both numbers are spliced into the
     * SQL.
     */
    public void updateMissionType(int index, int unlocktype) {
        helper.getWritableDatabase().execSQL("update mission_table set mission_unlock_type=" +
                unlocktype + " where mission_index=" + index, new String[0]);
    }


    /**
     * Rebuilds Cache.levelList from image_level_table, mapping image_level to image_name; a
     * repeated level keeps the name of the last row read.
     */
    public void getLevelData() {
        Cursor cursor = null;
        try {
            Cache.getInstance().levelList.clear();
            cursor = helper.getReadableDatabase().query("image_level_table", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("image_name"));
                String level = cursor.getString(cursor.getColumnIndex("image_level"));
                Cache.getInstance().levelList.put(level, name);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts a level row with complete and collection both '0' only when the image_level is not
     * stored yet, so calling it again for the same level is harmless.
     */
    public void insertLevelData(String image_level, String image_name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!isLevelDataExist(image_level)) {
            db.execSQL("insert into image_level_table(image_name,image_complete,image_collection,image_level)"
                    + " values(?,'0','0',?)", new Object[]{image_name, image_level});
        }
    }

    /**
     * Writes the complete flag for the level and then reloads Cache.completeList, so the listing
     * methods see the change without a separate refresh.
     */
    public void upCompleteData(String level, String type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("update image_level_table set image_complete=? where image_level=?", new Object[]{type, level});
        getCompleteData();
    }

    /**
     * Writes the collection flag to both image_level_table and image_db_table, matching the same
     * text against image_level and image_name, then reloads Cache.collectionList.
     */
    public void upCollectionData(String level, String type) {
        L.i(" 金佛那就是  更新收藏情况 " + level + "  type " + type);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("update image_level_table set image_collection=? where image_level=?", new Object[]{type, level});
        db.execSQL("update image_db_table set image_iscollection=? where image_name=?", new Object[]{type, level});
        getCollectionData();
    }

    /**
     * Returns the stored image_complete value for the level, and 0 for null, empty or unknown
     * levels.
     */
    public int isComplete(String level) {
        if (level == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(level)) {
                return 0;
            }
            cursor = helper.getReadableDatabase().rawQuery("select image_complete from image_level_table where image_level=?",
                    new String[]{level});

            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("image_complete"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the stored image_collection value for the level, and 0 for null, empty or unknown
     * levels.
     */
    public int isCollection(String level) {
        if (level == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(level)) {
                return 0;
            }
            cursor = helper.getReadableDatabase().rawQuery("select image_collection from image_level_table where image_level=?",
                    new String[]{level});
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("image_collection"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the image_level of every row whose image_complete is 1.
     */
    public List<String> getCompleteList() {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query("image_level_table", new String[]{"image_level"},
                    "image_complete=1", null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String levl = cursor.getString(cursor.getColumnIndex("image_level"));
                    list.add(levl);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the image_level of every row whose image_collection is 1.
     */
    public List<String> getCollectionList() {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query("image_level_table", new String[]{"image_level"},
                    "image_collection=1", null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String levl = cursor.getString(cursor.getColumnIndex("image_level"));
                    list.add(levl);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reloads Cache.completeList as a map from image_level to the image_complete text. The listing
     * methods compare that text with "1", so a level counts as complete only when its stored value
     * reads as "1".
     */
    public void getCompleteData() {
        Cursor cursor = null;
        try {
            Cache.getInstance().completeList.clear();
            cursor = helper.getReadableDatabase().query("image_level_table", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String levl = cursor.getString(cursor.getColumnIndex("image_level"));
                String complete = cursor.getString(cursor.getColumnIndex("image_complete"));
                Cache.getInstance().completeList.put(levl, complete);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reloads Cache.collectionList as a map from image_level to the image_collection text,
     * clearing it first so removed rows do not linger.
     */
    public void getCollectionData() {
        Cursor cursor = null;
        try {
            Cache.getInstance().collectionList.clear();
            cursor = helper.getReadableDatabase().query("image_level_table", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String levl = cursor.getString(cursor.getColumnIndex("image_level"));
                String collection = cursor.getString(cursor.getColumnIndex("image_collection"));
                L.i(" 金佛那就是  读取收藏状态情况 " + levl + "  collection " + collection);
                Cache.getInstance().collectionList.put(levl, collection);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates a daily mission row for the key with progress 0 only when none exists; receive and
     * today are spliced into the SQL as numbers.
     */
    public void insertDailyMissionData(String years, int receive, int today) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!isDailyMissionExist(years)) {
            db.execSQL("insert into daily_mission_table(daily_mission_years,daily_mission_month_progress,daily_mission_receive,daily_mission_today)"
                    + " values(?,0," + receive + "," + today + ")", new Object[]{years});
        }
    }

    /**
     * True when at least one daily mission row has this key.
     */
    public boolean isDailyMissionExist(String years) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from daily_mission_table where daily_mission_years=?",
                    new String[]{years});
            return cursor != null && cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets daily_mission_today on the rows for this key; it does nothing until
     * insertDailyMissionData has created one.
     */
    public void updateDailyToday(String years, int today) {
        helper.getWritableDatabase().execSQL("update daily_mission_table set daily_mission_today=" + today
                + " where daily_mission_years=?", new String[]{years});
    }

    /**
     * Sets the month progress on the rows for this key; rows must already exist.
     */
    public void updateDailyMonthProgress(String years, int progress) {
        helper.getWritableDatabase().execSQL("update daily_mission_table set daily_mission_month_progress=" + progress
                + " where daily_mission_years=?", new String[]{years});
    }

    /**
     * Returns the first daily mission row for the key, or null when the key is empty or no row
     * exists.
     */
    public DailyMissionBean getDailyMissionByMonth(String month) {
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(month)) {
                return null;
            }
            DailyMissionBean bean = null;
            cursor = helper.getReadableDatabase().rawQuery("select * from daily_mission_table where daily_mission_years=?",
                    new String[]{month});
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                bean = new DailyMissionBean();
                bean.setDailyMissionMonth(cursor.getString(cursor.getColumnIndex("daily_mission_years")));
                bean.setDailyMissionMonthProgress(cursor.getInt(cursor.getColumnIndex("daily_mission_month_progress")));
                bean.setDailyMissionToday(cursor.getInt(cursor.getColumnIndex("daily_mission_today")));
                bean.setDailyMissionReceive(cursor.getInt(cursor.getColumnIndex("daily_mission_receive")));
            }
            L.i(" 狗狗狗狗   查询单条Daily_mission " + month + "      "
                    + (bean != null ? Integer.valueOf(bean.getDailyMissionReceive()) : null));
            return bean;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts one date row per entry, all for the month key of the first entry. Nothing is written
     * for a null list or when rows for that month key already exist, so a month is stored once.
     * The inserts run in one transaction, committed by setTransactionSuccessful before
     * endTransaction.
     */
    public void insertMonthDate(List<DailyDateBean> list) {
        L.i(" 获得网络时间gogogo  插入数据11111  ");
        if (list == null) {
            return;
        }
        if (isDailyMonthExist(list.get(0).getDateFromThatYears())) {
            L.i(" 获得网络时间gogogo  插入数据222  ");
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            L.i(" 获得网络时间gogogo  开始插入数据开始插入数据 " + i + "    插入star  " + list.get(i).getDateDayStar());
            db.execSQL("insert into date_table(date_from_that_years,date_day_number,date_day_star) values(?,"
                    + list.get(i).getDateDayNumber() + "," + list.get(i).getDateDayStar() + ")",
                    new Object[]{list.get(i).getDateFromThatYears()});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * True when at least one date row carries this month key.
     */
    public boolean isDailyMonthExist(String years) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from date_table where date_from_that_years=?",
                    new String[]{years});
            return cursor != null && cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns every date row of the month with its day number and star count; date_day_receive is
     * not read here.
     */
    public List<DailyDateBean> getDailyDateFromMonthList(String years) {
        List<DailyDateBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from date_table where date_from_that_years = ?",
                    new String[]{String.valueOf(years)});
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                DailyDateBean bean = new DailyDateBean();
                bean.setDateFromThatYears(cursor.getString(cursor.getColumnIndex("date_from_that_years")));
                bean.setDateDayNumber(cursor.getInt(cursor.getColumnIndex("date_day_number")));
                bean.setDateDayStar(cursor.getInt(cursor.getColumnIndex("date_day_star")));
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Sets daily_mission_receive on the rows for this key.
     */
    public void updateDailyMonthReceive(String years, int receive) {
        L.i(" 狗狗狗狗   更新某月收集数 " + years + "      " + receive);
        helper.getWritableDatabase().execSQL("update daily_mission_table set daily_mission_receive=" + receive
                + " where daily_mission_years=?", new String[]{years});
    }

    /**
     * Returns every date row of every month, without the receive column.
     */
    public List<DailyDateBean> getAllDailyDateList() {
        List<DailyDateBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from date_table", null);
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            while (cursor.moveToNext()) {
                DailyDateBean bean = new DailyDateBean();
                bean.setDateFromThatYears(cursor.getString(cursor.getColumnIndex("date_from_that_years")));
                bean.setDateDayNumber(cursor.getInt(cursor.getColumnIndex("date_day_number")));
                bean.setDateDayStar(cursor.getInt(cursor.getColumnIndex("date_day_star")));
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns a bean for the given month and day; when several rows match, the values of the last
     * one read win, and when none match the bean keeps its default values rather than being null.
     */
    public DailyDateBean getDailyDateFromMonth(String years, int day) {
        L.i("  获取某天数据  years " + years + "  day " + day);
        DailyDateBean bean = new DailyDateBean();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("select * from date_table where date_from_that_years = ? and date_day_number = "
                    + day, new String[]{String.valueOf(years)});
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    bean.setDateFromThatYears(cursor.getString(cursor.getColumnIndex("date_from_that_years")));
                    bean.setDateDayNumber(cursor.getInt(cursor.getColumnIndex("date_day_number")));
                    bean.setDateDayStar(cursor.getInt(cursor.getColumnIndex("date_day_star")));
                    bean.setDateDayReceive(cursor.getInt(cursor.getColumnIndex("date_day_receive")));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        L.i("  获取某天数据 返回  years " + bean.getDateFromThatYears() + "  star " + bean.getDateDayStar());
        return bean;
    }

    /**
     * Sets the star count of one day; star and day are spliced into the SQL as numbers and the
     * month key is bound.
     */
    public void updateDailyDayStar(String years, int day, int star) {
        helper.getWritableDatabase().execSQL("update date_table set date_day_star=" + star
                + " where date_from_that_years=? and date_day_number =" + day, new String[]{years});
    }

    /**
     * Sets star count and receive state of one day in a single update.
     */
    public void updateDailyDayStarAndReceive(String years, int day, int star, int receive) {
        helper.getWritableDatabase().execSQL("update date_table set date_day_star=" + star + ",date_day_receive=" + receive
                + " where date_from_that_years=? and date_day_number =" + day, new String[]{years});
    }

    /**
     * Sets only the receive state of one day; getDailyDateFromMonth is the one reader shown that
     * returns it.
     */
    public void updateDailyDayReceive(String years, int day, int receive) {
        helper.getWritableDatabase().execSQL("update date_table set date_day_receive=" + receive
                + " where date_from_that_years=? and date_day_number =" + day, new String[]{years});
    }

}
