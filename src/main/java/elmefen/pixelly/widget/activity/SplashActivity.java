/*
 * Shows a splash screen with a two-stage fade-in animation while it asks DailyUpdateManager to
 * check for updates, then loads picture data into the local SQLite database and the shared Cache
 * on a background thread. initData starts an 8-second fallback timer and the update check, and
 * both paths call initMainxDatas, where the isIniting flag turns away the later caller. When the
 * database has no images or the reinsert preference is 0, the image tables are rebuilt from the
 * bundled config.json plus downloaded week and daily JSON files; otherwise existing data is read
 * and an extra download check runs. goToMainX then waits out the rest of a 3-second minimum plus a
 * delay from BSPvtePlcyManager, opens ColorActivity to resume a saved picture or opens
 * MainActivityX, and finishes.
 */
package elmefen.pixelly.widget.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.ConfigBean;
import elmefen.pixelly.core.model.CtBean;
import elmefen.pixelly.core.model.DailyBean;
import elmefen.pixelly.core.model.ModifyBean;
import elmefen.pixelly.core.model.Weekly;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.CheckDownMoreListener;
import elmefen.pixelly.net.daily.DailyCheckResultListener;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.NumSortComparator;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.new_util.L;

import com.synotix.ui.BSActivity;
import com.synotix.ui.BSPvtePlcyManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class SplashActivity extends BSActivity {

    /**
     * Minimum time in milliseconds from the start of data loading until navigation; goToMainX is
     * delayed by whatever part of it the loading did not use.
     */
    private static final int TOTAL_TIME = 3000;
    /**
     * Static handler shared by every instance; posts run on the looper of the thread that first
     * loads this class, and onDestroy removes all of its pending callbacks.
     */
    private static final InternalHandler MHANDLER = new InternalHandler();
    /**
     * Lowest position of the window of daily images that are flagged as new; a stored
     * "current_position" below this is raised to it in readJsonData.
     */
    public final static int NEW_IMAGE_START = 216;
    public final static int NEW_IMAGE_END = 222;

    /**
     * Lock object for the isIniting check, because both the fallback timer and the update callback
     * can reach initMainxDatas.
     */
    private final Object mObject = new Object();
    /**
     * Set when a load starts so that the second trigger returns early; the delayed navigation
     * runnable clears it again.
     */
    private boolean isIniting = false;

    private ImageView mIvDraw;
    private ImageView mIvTitle;


    /**
     * Running total of weekly image names, counted from downloaded week files and then from
     * config.json weeks; readJsonData adds it to "current_position" after all inserts.
     */
    private int weeklyImgCounter = 0;

    /**
     * Consumes the back key so it cannot close the splash; every other key returns false, which
     * marks it as not handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Both images start hidden; after one second the drawing image is shown and faded in, and that
     * animation then chains to the title animation.
     */
    @Override
    public void initView() {
        mIvDraw = (ImageView) findViewById(R.id.iv_draw);
        mIvTitle = (ImageView) findViewById(R.id.imageView);
        mIvTitle.setVisibility(View.GONE);
        mIvDraw.setVisibility(View.GONE);

        MHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvDraw.setVisibility(View.VISIBLE);
                drawAnim();
            }
        }, 1000);

    }

    /**
     * Fades mIvDraw from 0 to 1 over 2 s; the listener is attached after start(), but the end
     * callback still arrives because the animation runs on later frames, and it starts titleAnim
     * about 3 s after initView.
     */
    private void drawAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvDraw, "alpha", 0, 1.0f);
        animator.setDuration(2000);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIvDraw.clearAnimation();
                titleAnim();
            }
        });
    }

    /**
     * Moves the title from 30 px below its rest place to 10 px above it and back to 0, while
     * fading it in; playTogether runs both for the same 1 s.
     */
    private void titleAnim() {
        mIvTitle.setVisibility(View.VISIBLE);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mIvTitle, "translationY", 30, -10, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mIvTitle, "alpha", 0, 1.0f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animator1, animator2);
        animSet.setDuration(1000);
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIvTitle.clearAnimation();
            }
        });
    }

    /**
     * Fallback for an update check that never calls back: data loading still starts after 8 s
     * unless the activity is already finishing.
     */
    private void exceptionSolve() {
        MHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                initMainxDatas();
            }
        }, 8000);
    }

    /**
     * The fallback is armed before the check starts. Success and network error both go on to load
     * data, so a failed check does not block startup.
     */
    @Override
    public void initData() {
        Logutils.e("开始查询网络时间");
        exceptionSolve();

        DailyUpdateManager.getInstance().checkUpdate(this, new DailyCheckResultListener() {
            @Override
            public void onCheckSuccess() {
                Logutils.e("onCheckSuccess !");
                if (isFinishing())
                    return;
                initMainxDatas();
            }

            @Override
            public void onNetError() {
                Logutils.e("checkUpdate onNetError!");
                if (isFinishing())
                    return;
                initMainxDatas();
            }
        });

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public boolean needHomeAd() {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A null token removes every pending runnable on the shared handler, including the fallback
     * timer and any scheduled navigation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MHANDLER.removeCallbacksAndMessages(null);
    }


    /**
     * Entry point for data loading and navigation. Only the first caller gets past the flag check;
     * the real work runs on a new single-thread executor, and only the screen change is posted
     * back through MHANDLER.
     */
    private void initMainxDatas() {
        synchronized (mObject) {
            if (isIniting)
                return;
        }
        Logutils.e("跳转到mainX");
        isIniting = true;
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Start time for measuring how long loading takes, so the splash lasts at least
                // TOTAL_TIME overall.
                long time = System.currentTimeMillis();

                MenuUtil.getNativeDotDatas();

                // Runs before the image tables may be cleared below; it is guarded by its own
                // one-time preference.
                saveOldUserCollection();

                // Rebuild branch: taken when the database reports no images, or when the reinsert
                // preference is still 0, which is its default when never written. The flag is
                // written as 1 first, so later launches take the else branch for as long as images
                // exist.
                if (((!DbManager.getInstance(SplashActivity.this).hasDbImage() ||
                        SpUtil.getInt("need_reinsert_" + "xxxxxxxxxxxxxxx", 0) == 0))) {
                    SpUtil.putInt("need_reinsert_" + "xxxxxxxxxxxxxxx", 1);
                    DbManager.getInstance(SplashActivity.this).clearDbImage();
                    // Re-imports bundled and downloaded data inside one transaction; see
                    // readJsonData.
                    readJsonData();
                    DbManager.getInstance(SplashActivity.this).getCategoryList();

                    // Remaining wait, e.g. loading that took 1200 ms waits 1800 ms more, while
                    // 3500 ms waits 0; Math.abs keeps the elapsed time non-negative if the clock
                    // moves backward.
                    long needWaitTime = Math.abs(System.currentTimeMillis() - time);
                    if (needWaitTime < TOTAL_TIME) {
                        needWaitTime = TOTAL_TIME - needWaitTime;
                    } else {
                        needWaitTime = 0;
                    }
                    // needWaitTime is at most TOTAL_TIME here, so the int conversion cannot
                    // overflow.
                    goToMainX(new Long(needWaitTime).intValue());
                } else {

                    // Normal launch: loads level, completion, collection and category data from
                    // the existing database instead of re-importing.
                    DbManager.getInstance(SplashActivity.this).getLevelData();
                    DbManager.getInstance(SplashActivity.this).getCompleteData();
                    DbManager.getInstance(SplashActivity.this).getCollectionData();
                    DbManager.getInstance(SplashActivity.this).getCategoryList();

                    long needWaitTime = Math.abs(System.currentTimeMillis() - time);

                    if (needWaitTime < TOTAL_TIME) {
                        needWaitTime = TOTAL_TIME - needWaitTime;
                    } else {
                        needWaitTime = 0;
                    }
                    goToMainX(new Long(needWaitTime).intValue());

                    // Runs after navigation is already scheduled, on the worker thread, so extra
                    // downloads do not lengthen the splash.
                    checkDailyDataUpdate();
                }

            }
        });
    }

    /**
     * Asks for further daily downloads; all three callbacks are empty, so the outcome is not acted
     * on here.
     */
    private void checkDailyDataUpdate() {
        DailyUpdateManager.getInstance().checkDownMore(this, new CheckDownMoreListener() {
            @Override
            public void onDownSuccess() {

            }

            @Override
            public void onDownFail() {

            }

            @Override
            public void onNetError() {

            }
        });
    }


    /**
     * Schedules the screen change after delayTime plus the extra splash delay from
     * BSPvtePlcyManager, and finishes this activity in every case where it is not already
     * destroyed.
     */
    private void goToMainX(int delayTime) {
        MHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before the destroyed check, so the flag is reset even when no navigation
                // follows.
                isIniting = false;
                if (MenuUtil.isActivityDestroy(SplashActivity.this))
                    return;

                boolean skipToMainActivity = false;
                // Resume path: when "user_leave_hint" is set, the saved "user_leave_state" holds
                // an id as its first "|"-separated field; the pipe is escaped because split takes
                // a regular expression.
                if (SpUtil.getBoolean("user_leave_hint", false)) {
                    String userLeaveState = SpUtil.getString("user_leave_state");
                    if (!TextUtils.isEmpty(userLeaveState)) {
                        String[] idAndDraw = userLeaveState.split("\\|");
                        if (idAndDraw != null) {
                            String id = idAndDraw[0];
                            if (!TextUtils.isEmpty(id)) {

                                // With no downloaded file for the id, the image is read from
                                // assets under the bare id; otherwise it is read from the unzipped
                                // download folder as id + ".png".
                                boolean isFromAssets = !MenuUtil.isSdImageExist(id);
                                byte[] bs = ImageJiami.getImageBytesArray(SplashActivity.this, isFromAssets ? id : DailyUpdateManager.DOWNLOAD_PATH_UNZIP + id + ".png", isFromAssets);
                                if (bs != null) {
                                    // ColorActivity receives the beginner-guide flag, the id and
                                    // the raw image bytes.
                                    Intent intent = new Intent(SplashActivity.this, ColorActivity.class);
                                    intent.putExtra("beginnerGuide", true);
                                    intent.putExtra("id", id);
                                    intent.putExtra("bitmap", bs);
                                    startActivity(intent);
                                } else {
                                    // Each way the resume can fail, whether the bytes, the id or
                                    // the saved state is empty, sets this flag so MainActivityX
                                    // opens instead.
                                    skipToMainActivity = true;
                                }
                            } else {
                                skipToMainActivity = true;

                            }
                        } else {
                            skipToMainActivity = true;
                        }
                    } else {
                        skipToMainActivity = true;
                    }
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivityX.class));
                }
                if (skipToMainActivity) {
                    startActivity(new Intent(SplashActivity.this, MainActivityX.class));
                }
                // Reached on every navigation path, so the splash leaves the back stack.
                finish();
            }
        }, delayTime + BSPvtePlcyManager.getInstance().getSplashDelayTime(this));
    }

    //json读取方式
    private void readJsonData() {
        // Imports everything in one transaction: downloaded week files first, then config.json
        // weeks, then config.json daily entries followed by downloaded daily entries. Any
        // exception is logged, and finally ends the still-open transaction without marking it
        // successful, so none of its rows are committed, though preference writes already made
        // stay.
        SQLiteDatabase db = null;
        try {
            String jsonString = getJson("config.json", getApplicationContext());
            Gson gson = new Gson();
            ConfigBean configBean = gson.fromJson(jsonString, ConfigBean.class);

            List<ModifyBean> modifyList = configBean.getModify();
            HashMap<String, ModifyBean> modifyMaps = new HashMap<>();
            // Override map by image name; if two overrides share a name, the later one wins.
            for (ModifyBean modifyBean : modifyList) {
                modifyMaps.put(modifyBean.getName(), modifyBean);
            }

            db = DbManager.getInstance(this).getHelper().getWritableDatabase();
            db.beginTransaction();

            // insertSdData inserts downloaded weekly rows and returns the daily file paths, which
            // are then ordered by their number before parsing.
            List<String> dailyPaths = sortSdDailyJson(insertSdData(db, modifyMaps));
            List<DailyBean> sdDailyList = getSdDailyList(dailyPaths);

            int weeklyLevel = configBean.getWeekly().size();

            // Stored as weekly_inserttime and decreased once per config week: the first week gets
            // 1000, the second 999, and so on.
            int uploadtime = 1000;
            for (int i = 0; i < weeklyLevel; i++) {

                int imgSize = configBean.getWeekly().get(i).getImg().length;

                // Joins image names with "|", e.g. ["a","b","c"] gives "a|b|c"; an empty array
                // gives "".
                StringBuilder stringBuilder = new StringBuilder();
                for (int j = 0; j < imgSize; j++) {
                    if (imgSize - 1 == j) {
                        stringBuilder.append(configBean.getWeekly().get(i).getImg()[j]);
                    } else {
                        stringBuilder.append(configBean.getWeekly().get(i).getImg()[j] + "|");
                    }
                }

                // The week row is inserted only for a new week name, but its images below are
                // inserted either way.
                if (!DbManager.getInstance(this).isWeekExist(configBean.getWeekly().get(i).getName())) {
                    db.execSQL("insert into weekly_table(weekly_name,weekly_bgimg,weekly_bgcolor,weekly_fontcolor," +
                            "weekly_unloadtime,weekly_freelimit,weekly_inserttime,weekly_img,weekly_unitprice) " +
                            "values(?,?,?,?,?,?,?,?,?)",
                            new Object[]{configBean.getWeekly().get(i).getName(),
                                    configBean.getWeekly().get(i).getBgimg(),
                                    configBean.getWeekly().get(i).getBgcolor(),
                                    configBean.getWeekly().get(i).getFontcolor(),
                                    configBean.getWeekly().get(i).getUploadtime(),
                                    configBean.getWeekly().get(i).getFreelimit(), uploadtime,
                                    stringBuilder.toString(),
                                    configBean.getWeekly().get(i).getUnitprice()});
                }

                uploadtime--;
                // Adds this week's image count, e.g. weeks of 4 and 6 images after 0 from
                // downloads bring the total to 10.
                int imgCount1 = configBean.getWeekly().get(i).getImg() == null ? 0 : configBean.getWeekly().get(i).getImg().length;
                imgCount1 += weeklyImgCounter;
                weeklyImgCounter = imgCount1;
                Logutils.e("111weeklyImgCounter=" + weeklyImgCounter);

                String[] weeklyImgs = configBean.getWeekly().get(i).getImg();

                List<CtBean> ctList = configBean.getWeekly().get(i).getConfig();
                for (String imgName : weeklyImgs) {

                    Logutils.e("周数据111 img=" + imgName);
                    String imgCategory = getCategoryByName(imgName, ctList);
                    // Uses the weekly file id when it is non-empty, else the week's upload time as
                    // text.
                    String weekFileId = TextUtils.isEmpty(configBean.getWeekly().get(i).getWeeklyFileId()) ? configBean.getWeekly().get(i).getUploadtime() + "" : configBean.getWeekly().get(i).getWeeklyFileId();
                    // Config weekly images get fixed price 50, extend value 33333 and are not
                    // marked new.
                    db.execSQL("insert into image_db_table(image_name,image_category,image_price,image_extend1,image_week_id,image_isnew) " +
                            "values(?,?,?,?,?,?)",
                            new Object[]{imgName, imgCategory, 50, 33333, (TextUtils.isEmpty(weekFileId) ? "-1" : weekFileId), 0});

                    if (!DbManager.getInstance(this).isLevelDataExist(imgName)) {
                        db.execSQL("insert into image_level_table(image_name,image_complete,image_collection,image_level) " +
                                "values(?,'0','0',?)", new Object[]{imgCategory, imgName});
                    }
                    // Cache maps name to category and marks the image incomplete with "0".
                    Cache.getInstance().levelList.put(imgName, imgCategory);
                    Cache.getInstance().completeList.put(imgName, "0");
                }

            }

            // New-window state: the reduce counter starts at 10000, and the start position
            // defaults to and is floored at NEW_IMAGE_START.
            int newPositionReduce = SpUtil.getInt("new_position_reduce", 10000);
            int newOldPosition = SpUtil.getInt("current_position", NEW_IMAGE_START);
            if (newOldPosition < NEW_IMAGE_START) {
                newOldPosition = NEW_IMAGE_START;
            }
            Logutils.e("newStart=" + newOldPosition);
            int newStart = newOldPosition;
            // The window covers six positions, newStart to newStart + 5 inclusive.
            int newEnd = newStart + 5;

            int isnew = 0;
            int i = 0;
            List<DailyBean> dailyList = configBean.getDaily();
            // 把根目录下的daily数据找出来，添加到集合中
            dailyList.addAll(sdDailyList);

            while (i < dailyList.size()) {

                // An override supplies the category when present, and the price only when its
                // price string is non-empty; a non-numeric price makes parseInt throw and aborts
                // the whole import.
                ModifyBean modifyBean = modifyMaps.get(dailyList.get(i).getName());
                String category = modifyBean == null ? dailyList.get(i).getCategory() : modifyBean.getCategory();
                int price = modifyBean == null ? dailyList.get(i).getPrice() : (TextUtils.isEmpty(modifyBean.getPrice()) ? dailyList.get(i).getPrice() : Integer.parseInt(modifyBean.getPrice()));

                isnew = 0;
                // Position is 51 for the first entry. With newStart 216, entries 165 to 170 fall
                // in the window; each lowers the reduce counter, so they get 80001 to 80006 as the
                // extend value, higher for later ones, while others get 50000 minus position, e.g.
                // 49949 for the first.
                int recommend = 50 + i + 1;

                if (recommend >= newStart && recommend <= newEnd) {
                    newPositionReduce = newPositionReduce - 1;
                }

                if (recommend >= newStart && recommend <= newEnd) {
                    isnew = 1;
                }
                recommend = recommend >= newStart && recommend <= newEnd ? 90000 - newPositionReduce : 50000 - recommend;

                // At the window's last position the next start, newEnd + 1, and the reduced
                // counter are saved, so the following rebuild flags the next six positions.
                if ((50 + i + 1) == newEnd) {
                    SpUtil.putInt("current_position", newEnd + 1);
                    SpUtil.putInt("new_position_reduce", newPositionReduce);
                }

                db.execSQL("insert into image_db_table(image_name,image_category,image_price,image_extend1,image_isnew) values(?,?,?,?,?)",
                        new Object[]{dailyList.get(i).getName(), category, price, recommend, isnew});
                String imgName = dailyList.get(i).getName();
                String imgCategory = dailyList.get(i).getCategory();
                if (!DbManager.getInstance(this).isLevelDataExist(imgName)) {
                    db.execSQL("insert into image_level_table(image_name,image_complete,image_collection,image_level) " +
                            "values(?,'0','0',?)", new Object[]{imgCategory, imgName});
                }
                Cache.getInstance().levelList.put(imgName, imgCategory);
                Cache.getInstance().completeList.put(imgName, "0");

                i++;
            }
            // Commits every insert made so far, including those from insertSdData.
            db.setTransactionSuccessful();
            db.endTransaction();

            // Moves the saved position forward by the weekly image total, e.g. a stored 222 plus
            // 10 weekly images saves 232.
            int oldNewIndex = SpUtil.getInt("current_position", 223);
            Logutils.e("oldNewIndex=" + oldNewIndex + "，weeklyImgCounter=" + weeklyImgCounter);
            SpUtil.putInt("current_position", weeklyImgCounter + oldNewIndex);
            Logutils.e("newNewIndex=" + (oldNewIndex + weeklyImgCounter));
        } catch (Exception e) {
            e.printStackTrace();
            L.i(" Exception " + e.toString());
        } finally {
            // Only true after an exception; ending without success rolls back the transaction's
            // inserts.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads a text file line by line, appending "\n" after each line; returns "" for a directory,
     * and a missing or unreadable file raises an IOException that is swallowed, leaving "" or the
     * lines read so far.
     */
    public String readFileData(String path) {
        String result = "";
        File file = new File(path);
        //判断文件是否存在
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try (InputStream input = new FileInputStream(file)) {
                InputStreamReader inputReader = new InputStreamReader(input);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null)
                    result += line + "\n";
            } catch (IOException e) {

            }
        }
        return result;
    }

    /**
     * Plain Handler subclass; its no-argument superclass constructor binds it to the current
     * thread's looper.
     */
    static class InternalHandler extends Handler {
        private InternalHandler() {
        }
    }


    /**
     * Parses each path as a ConfigBean and appends its daily entries in the given order; a failure
     * stops the loop but keeps the entries already added.
     */
    private List<DailyBean> getSdDailyList(List<String> dailyPaths) {
        List<DailyBean> sdDailyList = new ArrayList<>();
        try {
            for (String path : dailyPaths) {
                String json = readFileData(path);
                int len = json == null ? 0 : json.length();
                Logutils.e("dailyJson length=" + len);
                Gson gson = new Gson();
                ConfigBean configBean = gson.fromJson(json, ConfigBean.class);
                List<DailyBean> dailyList = configBean.getDaily();
                sdDailyList.addAll(dailyList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdDailyList;
    }

    /**
     * Scans the unzipped download folder for JSON files, sorting daily_ and week_ names into two
     * lists before parsing any, so the returned daily paths do not depend on week parsing. Only
     * the first WeeklyBean of each week file is used; its images get recommend 999, and their
     * category comes from the week config, then the override, then "".
     */
    private List<String> insertSdData(SQLiteDatabase db, HashMap<String, ModifyBean> modifyMaps) {
        List<String> dailyFilePaths = new ArrayList<>();
        try {
            File downloadFile = new File(DailyUpdateManager.DOWNLOAD_PATH_UNZIP);
            List<String> weeklyFilePaths = new ArrayList<>();
            if (downloadFile.exists()) {
                File[] files = downloadFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f.getName().endsWith("json")) {
                            if (f.getName().startsWith("daily_")) {
                                dailyFilePaths.add(f.getAbsolutePath());
                            } else if (f.getName().startsWith("week_")) {
                                weeklyFilePaths.add(f.getAbsolutePath());
                            }
                        }
                    }
                }
            }
            Logutils.e("SD卡 week size=" + weeklyFilePaths.size());
            for (String path : weeklyFilePaths) {
                String json = FileUtil.getFileJson(path);
                Gson gson = new Gson();
                Weekly mWeekly = gson.fromJson(json, Weekly.class);
                WeeklyBean weeklyBean = mWeekly.getWeekly().get(0);

                List<CtBean> ctList = weeklyBean.getConfig();
                String[] weeklyImgs = weeklyBean.getImg();
                // Week file images are counted before config.json weeks, into the same running
                // total.
                int imgCount2 = weeklyBean.getImg() == null ? 0 : weeklyBean.getImg().length;
                imgCount2 += weeklyImgCounter;
                weeklyImgCounter = imgCount2;
                Logutils.e("000weeklyImgCounter=" + weeklyImgCounter);
                for (String imgName : weeklyImgs) {
                    ModifyBean modifyBean = modifyMaps.get(imgName);
                    String imgCategory = getCategoryByName(imgName, ctList);
                    if (TextUtils.isEmpty(imgCategory)) {
                        imgCategory = modifyBean == null ? "" : modifyBean.getCategory();
                    }
                    String weekFileId = TextUtils.isEmpty(weeklyBean.getWeeklyFileId()) ? weeklyBean.getUploadtime() + "" : weeklyBean.getWeeklyFileId();
                    db.execSQL("insert into image_db_table(image_name,image_category,image_price,image_extend1,image_recommend,image_week_id,image_isnew) " +
                            "values(?,?,?,?,?,?,?)",
                            new Object[]{imgName, imgCategory, (modifyBean == null ? 50 : (TextUtils.isEmpty(modifyBean.getPrice()) ? 50 : Integer.parseInt(modifyBean.getPrice()))),
                                    33333, 999, (TextUtils.isEmpty(weekFileId) ? "-1" : weekFileId), 0});

                    Logutils.e("周数据000 img=" + imgName);
                    if (!DbManager.getInstance(App.getContext()).isLevelDataExist(imgName)) {
                        db.execSQL("insert into image_level_table(image_name,image_complete,image_collection,image_level) " +
                                "values(?,'0','0',?)", new Object[]{imgCategory, imgName});
                    }
                    Cache.getInstance().levelList.put(imgName, imgCategory);
                    Cache.getInstance().completeList.put(imgName, "0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dailyFilePaths;
    }

    /**
     * Turns each daily file name into a number by stripping "daily_00" and ".json", e.g.
     * "daily_0012.json" gives 12; names that do not parse are dropped. Paths are rebuilt from the
     * sorted numbers with the same prefix, so "daily_0012.json" maps back to itself.
     */
    private List<String> sortSdDailyJson(List<String> dailyFilePaths) {
        // 从SD卡下载目录中获取日图文件的集合（daily_00*.json文件）
        List<Integer> sdNum = new ArrayList<>();
        List<String> dailyPaths = new ArrayList<>();
        Logutils.e("SD卡 daily size=" + dailyFilePaths.size());
        for (String path : dailyFilePaths) {
            File file = new File(path);
            try {
                int dailyId = Integer.parseInt(file.getName().replace("daily_00", "").replace(".json", ""));
                sdNum.add(dailyId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(sdNum, new NumSortComparator());

        for (Integer dailyId : sdNum) {
            Logutils.e("dailyId=" + dailyId);
            dailyPaths.add(DailyUpdateManager.DOWNLOAD_PATH_UNZIP + "daily_00" + dailyId + ".json");
        }
        return dailyPaths;
    }

    /**
     * Returns the category of the first config entry whose name equals imgName; returns "" for an
     * empty name, a null or empty list, or no match.
     */
    private String getCategoryByName(String imgName, List<CtBean> ctList) {
        if (TextUtils.isEmpty(imgName))
            return "";
        if (ctList == null || ctList.size() == 0)
            return "";
        String category = "";
        for (CtBean ctBean : ctList) {
            if (imgName.equals(ctBean.getName())) {
                category = ctBean.getCategory();
                break;
            }
        }
        return category;
    }

    /**
     * Reads an asset file and joins its lines without separators; on IOException it returns
     * whatever was read, possibly "".
     */
    public String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Runs once, while the preference is at its default true: marks every item listed under
     * COLLECTION and every imported collection name as collected ("1"), then clears the
     * preference. If an exception is thrown first, the preference stays true and the next launch
     * tries again.
     */
    private void saveOldUserCollection() {
        if (SpUtil.getBoolean("get_old_version_colleciton_data", true)) {
            List<AllBean> dataList = DbManager.getInstance(this).getDataListByCategory("COLLECTION", false);
            List<String> importDataList = DbManager.getInstance(this).queryImportCollection();

            for (int i = 0; i < dataList.size(); i++) {
                DbManager.getInstance(this).upCollectionData(dataList.get(i).getName(), "1");
            }
            for (int i = 0; i < importDataList.size(); i++) {
                DbManager.getInstance(this).upCollectionData(importDataList.get(i), "1");
            }

            SpUtil.putBoolean("get_old_version_colleciton_data", false);
        }

    }


}
