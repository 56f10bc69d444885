/*
 * Keeps daily-update state in shared preferences and the database, driven by a network time from
 * CommonUtil.getPostmanTime. checkUpdate and resetTimer store the countdown and the last update
 * time. checkUpdate also flags a date change and keeps the month's daily-mission rows, and with no
 * network it stores sentinels that isNoNet and getRemainingTime expose. checkDownMore fetches the
 * next numbered zip from Firebase Storage once at most 18 images lie beyond the stored position.
 * unZipData then imports the zip off the main thread and may mark six rows new and broadcast a
 * refresh. The gift methods post /addGift and /getGift requests.
 */
package elmefen.pixelly.net.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import elmefen.pixelly.App;
import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AddRewardParams;
import elmefen.pixelly.core.model.ConfigBean;
import elmefen.pixelly.core.model.DailyDateBean;
import elmefen.pixelly.core.model.DailyMissionBean;
import elmefen.pixelly.core.model.GetRewardBean;
import com.synotix.ui.bean.GmtTime;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.CommonUtil;
import com.synotix.ui.utils.DateUtil;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import com.synotix.ui.net.OkHttpUtil;
import com.synotix.ui.listener.OnGetNetTimeListener;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.ZipUtil;

import com.synotix.ui.BSDownloadRecordManager;
import com.synotix.ui.BasePlatform;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DailyUpdateManager {
    public static final String CURRENT_NETTIME = "current_net_time";
    /**
     * Both directory paths are built from App.getContext() when the class is first loaded, so the
     * application context must already be available by then.
     */
    public static final String DAILY_PATH_ZIP = App.getContext().getFilesDir() + "/Inpixqxdailyzip/";
    /**
     * Every imported package unzips into this one folder; this class creates it but does not empty
     * it.
     */
    public static final String DOWNLOAD_PATH_UNZIP = App.getContext().getFilesDir() + "/.Inpixqxdownloadunzip/";
    /**
     * Preference key for the number of the next package to fetch; it is 1 when unset and goes up
     * by one only after a package's JSON has been read into the database.
     */
    public static final String HAS_DOWNLOADED_DAILY_ZIPID = "has_downloaded_daily_zipid";
    /**
     * Prefix of both the zip name and the JSON name inside it; with the literal "00" after it,
     * package 1 becomes daily_001 and package 12 becomes daily_0012.
     */
    public static final String DAILY_JSON_HEADER = "daily_";
    /**
     * Written into the image_recommend column of every row that readJsonData inserts.
     */
    public static final int FLAG_PICTURE_ISLOCAL = 999;
    /**
     * Preference key for the full network time string of the last stored check.
     */
    public static final String DAILY_CHECK_LAST_UPDATETIME = "daily_check_last_updatetime";
    /**
     * Preference key for the value from CommonUtil.getRemainingTime, or NET_ERROR_REMAINING_TIME
     * while offline.
     */
    public static final String DAILY_CHECK_REMAINING_TIME = "daily_check_remain_time";
    /**
     * Sentinel that waitingForNet stores in place of a real remaining time.
     */
    public static final long NET_ERROR_REMAINING_TIME = -999L;
    //当在没网时，记录currentNetTime无网状态
    public static final String WAITING_FOR_RESETTIME_CODE = "-99999";
    /**
     * Each busy flag below makes a second call of its method return at once while the first is
     * still running, and that rejected call never reaches its listener. The flag is cleared on the
     * paths that report a result.
     */
    private boolean isChecking = false;
    private final Object mCheckLock = new Object();
    private boolean isDowning = false;
    private final Object mDownLock = new Object();
    private boolean isResetTime = false;
    private final Object mResetLock = new Object();
    private final Object netObject = new Object();
    private boolean isQuerying = false;
    /**
     * Holds the subscription made by each unZipData run.
     */
    private CompositeDisposable mDispose = new CompositeDisposable();

    private DailyUpdateManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM initializes Holder, and so builds the single
     * manager, only on the first getInstance call, and class-initialization locking makes that
     * thread-safe.
     */
    static class Holder {
        public static final DailyUpdateManager INSTANCE = new DailyUpdateManager();

        private Holder() {
        }
    }

    public static DailyUpdateManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 根据网络时间确定当前时间，并对时间进行判断、处理。
     */
    public void checkUpdate(final Context context, final DailyCheckResultListener listener) {
        synchronized (mCheckLock) {
            if (isChecking) {
                return;
            }
        }
        isChecking = true;
        //没网，记录无网状态。
        if (!CommonUtil.isNetworkConnected(context)) {
            // The flag is cleared before the callback, so the listener can start a new check right
            // away.
            isChecking = false;
            waitingForNet();
            listener.onNetError();
            return;
        }
        //有网
        CommonUtil.getPostmanTime(new OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(String time) {
                // An empty time is handled exactly like having no network: the sentinels are
                // stored and onNetError fires.
                if (TextUtils.isEmpty(time)) {
                    isChecking = false;
                    waitingForNet();
                    listener.onNetError();
                    return;
                }
                //核心方法
                dailyUpdate(time);
                dailyMissionUpdate(context, time);
                Logutils.e("开始计算倒计时000");
                SpUtil.putString(CURRENT_NETTIME, time);
                isChecking = false;
                listener.onCheckSuccess();
            }
        });
    }

    /**
     * 核心方法处理
     */
    private void dailyUpdate(String time) {
        // An empty value means no time was ever saved, so there is no earlier date to compare
        // against.
        String lastTime = SpUtil.getString(DAILY_CHECK_LAST_UPDATETIME, "");
        Logutils.e("dailyUpdate netTime=" + time + "，lastUpdateTime=" + lastTime);
        GmtTime lastGmtTime = CommonUtil.getGmtTime(lastTime);
        Logutils.e("dailyUpdate lastGmtTime=" + lastGmtTime);
        GmtTime nettime = CommonUtil.getGmtTime(time);
        //说明第一次安装，或者只来了第一次网络，未保存网络过日期
        if (TextUtils.isEmpty(lastTime)) {
            // First run: the countdown and the time are stored, but the new flag is not raised.
            SpUtil.putLong(DAILY_CHECK_REMAINING_TIME, CommonUtil.getRemainingTime(nettime.getTime()));
            SpUtil.putString(DAILY_CHECK_LAST_UPDATETIME, time);
            return;
        }
        //已经保存了时间，且日期已变化，更新时间并刷新new标记
        if (!(nettime.getYear() + nettime.getMonth() + nettime.getDay()).equals(lastGmtTime.getYear() + lastGmtTime.getMonth() + lastGmtTime.getDay())) {
            SpUtil.putLong(DAILY_CHECK_REMAINING_TIME, CommonUtil.getRemainingTime(nettime.getTime()));
            SpUtil.putString(DAILY_CHECK_LAST_UPDATETIME, time);
            MenuUtil.changeNewFlag();
        } else {
            // On the same day, the countdown and time are still rewritten, so the remaining time
            // follows the latest network time.
            SpUtil.putLong(DAILY_CHECK_REMAINING_TIME, CommonUtil.getRemainingTime(nettime.getTime()));
            SpUtil.putString(DAILY_CHECK_LAST_UPDATETIME, time);
        }
    }

    /**
     * 每日任务数据保存更新 dailyMission
     */
    private void dailyMissionUpdate(Context context, String time) {
        GmtTime nettime = CommonUtil.getGmtTime(time);
        // The month number is joined without padding, so year 2024 with a month mapped to 3 gives
        // the key "2024-3". This key names both the mission row and the day rows.
        String yearMonth = nettime.getYear() + "-" + StringUtil.MonthToInt(nettime.getMonth());
        StringUtil.MonthToInt(nettime.getMonth());
        // A non-numeric day throws NumberFormatException here, outside the try below.
        int today = Integer.parseInt(nettime.getDay());//当天
        // Drawings counted before this month's row exists; they seed the new month's progress and
        // today's stars.
        int drawNumber = SpUtil.getInt("temp_draw_number", 0);
        // These two keys are written before the year check, so they change even when the method
        // returns early.
        SpUtil.putString("before_years", yearMonth);
        SpUtil.putInt("before_today", today);
        // Only a numeric year lets the database work go ahead.
        try {
            Integer.parseInt(nettime.getYear());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        DailyMissionBean dailyMissionBean = DbManager.getInstance(context).getDailyMissionByMonth(yearMonth);
        //如果本月的dailyMissionBean为空，说明需要插入一条本月的数据
        if (dailyMissionBean == null) {
            DbManager.getInstance(context).insertDailyMissionData(yearMonth, drawNumber, today);
            // The temporary counter goes back to zero once its value has been moved into the new
            // month's row.
            SpUtil.putInt("temp_draw_number", 0);//每到新月置为0
            List<DailyDateBean> dateBeanList = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, Integer.parseInt(nettime.getYear()));
            // Calendar months are zero-based, hence the minus one; getActualMaximum then gives the
            // month's length, e.g. 29 for February 2024.
            c.set(Calendar.MONTH, StringUtil.MonthToInt(nettime.getMonth()) - 1);
            int daynumber = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            //插入当前月份所有的天，并且更新当前天的绘画数量
            for (int j = 0; j < daynumber; j++) {
                DailyDateBean dateBean = new DailyDateBean();
                dateBean.setDateFromThatYears(yearMonth);
                dateBean.setDateDayNumber(j + 1);
                if (today == (j + 1)) {
                    dateBean.setDateDayStar(drawNumber);
                } else {
                    dateBean.setDateDayStar(0);
                }
                dateBeanList.add(dateBean);
            }
            //本月的DailyDateBeanList入库
            DbManager.getInstance(context).insertMonthDate(dateBeanList);
            dailyMissionBean = new DailyMissionBean();
            dailyMissionBean.setDailyMissionMonth(yearMonth);
            dailyMissionBean.setDailyMissionMonthProgress(drawNumber);
            dailyMissionBean.setDailyMissionToday(today);
        } else {
            //如果存在dailyMissionBean,更新今日的日期
            dailyMissionBean.setDailyMissionToday(today);
            DbManager.getInstance(context).updateDailyToday(yearMonth, today);//更新今日的日期
        }
    }

    /**
     * 重新获取网络时间，重置倒计时
     */
    public void resetTimer(final Context context, final DailyCheckResultListener listener) {
        // A call made during another reset returns without calling the listener.
        synchronized (mResetLock) {
            if (isResetTime) {
                return;
            }
        }
        isResetTime = true;
        //没网，通知网络错误
        if (!CommonUtil.isNetworkConnected(context)) {
            isResetTime = false;
            listener.onNetError();
            return;
        }
        //有网
        CommonUtil.getPostmanTime(new OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(String time) {
                if (TextUtils.isEmpty(time)) {
                    isResetTime = false;
                    listener.onNetError();
                    return;
                }
                //保存剩余时间和本次更新时间
                isResetTime = false;
                GmtTime nettime = CommonUtil.getGmtTime(time);
                SpUtil.putLong(DAILY_CHECK_REMAINING_TIME, CommonUtil.getRemainingTime(nettime.getTime()));
                SpUtil.putString(DAILY_CHECK_LAST_UPDATETIME, time);
                listener.onCheckSuccess();
            }
        });
    }


    /**
     * 数据库中有多于18张图则不更新，少则下载新数据包并更新6张。
     */
    public void checkDownMore(final Context context, final CheckDownMoreListener listener) {
        // A busy call returns without calling the listener; isDowning stays set until the download
        // fails or unZipData delivers its result on the main thread.
        synchronized (mDownLock) {
            if (isDowning) {
                return;
            }
        }
        isDowning = true;
        if (!CommonUtil.isNetworkConnected(context)) {
            isDowning = false;
            listener.onNetError();
            return;
        }
        int dataTotalSize = DbManager.getInstance(context).getDataTotalSize();//数据库中总数量。
        // current_position is 223 when unset. For example, 250 rows with position 223 leaves 27,
        // which is above 18, so nothing is fetched; 240 rows leaves 17 and starts a download.
        int canUpdateImageNum = dataTotalSize - SpUtil.getInt("current_position", 223);
        Logutils.e("剩余可更新图片数=" + canUpdateImageNum);
        if (canUpdateImageNum > 18) {
            isDowning = false;
            // Enough stock counts as success even though nothing was downloaded.
            listener.onDownSuccess();
            return;
        }
        //创建文件夹，删除里面的所有子文件（zip包）
        CommonUtil.createFileDec(DAILY_PATH_ZIP, "");
        // Clearing the zip folder leaves room only for the package about to be fetched.
        CommonUtil.deleteFiles(DAILY_PATH_ZIP);
        //创建Unzip文件夹
        CommonUtil.createFileDec(DOWNLOAD_PATH_UNZIP, "");
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        // Read here to name the download; unZipData reads it again and advances it only after a
        // successful import, so a failed download retries the same package.
        int currentZipId = SpUtil.getInt(HAS_DOWNLOADED_DAILY_ZIPID, 1);
        // For example, id 3 gives daily_003.zip under DAILY_PATH_ZIP, and the remote object has
        // the same name.
        final String path = DAILY_PATH_ZIP + DAILY_JSON_HEADER + "00" + currentZipId + ".zip";
        final File localFile = new File(path);
        //如果该文件已经存在，那删除
        if (localFile.exists()) {
            localFile.delete();
        }
        Logutils.e("库存不足三天，开始下载下一个7天的数据包~ currentZipId=" + currentZipId);
        // Both outcomes are recorded through BSDownloadRecordManager, with 0 after success and 1
        // after failure.
        storageRef.child("Dailyupdate/Inpix/" + DAILY_JSON_HEADER + "00" + currentZipId + ".zip").getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Logutils.e("下载成功，开始解压~~");
                BSDownloadRecordManager.getInstance().doRecordDownload(context, "Inpix", DAILY_JSON_HEADER + "00" + currentZipId + ".zip", 0);
                // Passes the row count from before the import plus one, e.g. 241 when 240 rows
                // existed, as the position that unZipData compares against.
                unZipData(context, dataTotalSize + 1, listener, path);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                exception.printStackTrace();
                BSDownloadRecordManager.getInstance().doRecordDownload(context, "Inpix", DAILY_JSON_HEADER + "00" + currentZipId + ".zip", 1);
                Logutils.e("下载失败!");
                isDowning = false;
                listener.onDownFail();
            }
        });
    }

    /**
     * 解压下载文件。
     */
    private void unZipData(final Context context, final int position, final CheckDownMoreListener listener, final String path) {
        // Flowable.just(1) only carries the work to a new thread. map returns 1 when rows were
        // marked new, 0 when they were imported but not marked, and -1 on any exception.
        mDispose.add(Flowable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer i) {
                try {
                    ZipUtil.UnZipWithoutCompare(path, DOWNLOAD_PATH_UNZIP);
                    // The id is read again rather than passed in, and it must still match the zip
                    // just downloaded for the JSON name to exist.
                    int id = SpUtil.getInt(HAS_DOWNLOADED_DAILY_ZIPID, 1);
                    String dailyJson = DOWNLOAD_PATH_UNZIP + DAILY_JSON_HEADER + "00" + id + ".json";
                    readJsonData(dailyJson);
                    // Advanced only after readJsonData returns, so a failed import leaves the same
                    // package to be fetched next time.
                    SpUtil.putInt(HAS_DOWNLOADED_DAILY_ZIPID, id + 1);
                    SpUtil.putInt("could_update_newdata_xxx", 0);
                    Logutils.e("previousDbSize=" + position);
                    int current_position = SpUtil.getInt("current_position", 223);//当前记录的currentPosition大于等于position，才给予更新。
                    // Rows are marked only when the stored position has reached the old end of the
                    // table. With 240 rows before the import, position 241 marks six rows from 241
                    // and stores 247, while position 223 marks nothing and returns 0.
                    if (current_position >= position) {
                        updateNewDataBySelf(current_position, context);
                        // Advanced by 6 even if updateNewDataBySelf caught an exception.
                        SpUtil.putInt("current_position", current_position + 6);
                        return 1;
                    }
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer res) {
                // Only -1 is a failure; 0 and 1 both count as success, and only 1 also sends the
                // refresh broadcast.
                if (res == -1) {
                    isDowning = false;
                    listener.onDownFail();
                    return;
                } else {
                    isDowning = false;
                    listener.onDownSuccess();
                }
                //有新数据时通知主页刷新
                if (res == 1) {
                    sendMesageUpdateUi(context);
                }
            }
        }));
    }

    private void updateNewDataBySelf(int current_position, Context context) {
        //将每日更新的数据标记为new，然后分类中添加NEW类型
        try {
            // The position and a count of 6 go to DbManager.updateNewdata; then "NEW" is put first
            // in the cached category list, once, if that list exists.
            DbManager.getInstance(context).updateNewdata(current_position, 6);
            if (Cache.getInstance().categoryList != null && !Cache.getInstance().categoryList.contains("NEW")) {
                Cache.getInstance().categoryList.add(0, "NEW");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知主页刷新数据
     */
    private void sendMesageUpdateUi(Context context) {
        try {
            // A finishing Activity gets no broadcast; any other Context, including the application
            // context, still sends it.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // Only receivers registered with LocalBroadcastManager for this action in this process
            // get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.sandbox.coloring.numbercoloring.game.com.free.USER_DATA_UPDATE_UI"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取和简单处理新数据文件，将数据插入数据库
     */
    private void readJsonData(String filePath) {
        // An unreadable file yields an empty string here rather than an exception.
        String dailyJson = readFileData(filePath);
        Logutils.e("dailyJson length=" + (dailyJson == null ? 0 : dailyJson.length()));
        ConfigBean dailyBean = new Gson().fromJson(dailyJson, ConfigBean.class);
        //第一条数据跳过；level数据入库前先校验本地是否已有。
        SQLiteDatabase db = DbManager.getInstance(App.getContext()).getHelper().getWritableDatabase();
        db.beginTransaction();
        // Any exception in the loop skips setTransactionSuccessful, so endTransaction rolls back
        // every insert of this package, and the exception reaches unZipData, which returns -1.
        // Cache entries already put for earlier items stay.
        try {
        Random random = new Random();
        // Index 0 of the daily list is skipped; for example, a list of 7 entries inserts 6 images.
        for (int i = 1; i < dailyBean.getDaily().size(); i++) {
            // Each image row gets a random value from 0 to 49,999 in image_extend1,
            // FLAG_PICTURE_ISLOCAL in image_recommend, and image_isnew 0.
            String sqlImage = "insert into image_db_table(image_name,image_category,image_price,image_extend1,image_recommend,image_isnew) values(?,?,?,?,?,0)";
            db.execSQL(sqlImage, new Object[]{dailyBean.getDaily().get(i).getName(),
                    dailyBean.getDaily().get(i).getCategory(),
                    dailyBean.getDaily().get(i).getPrice(),
                    random.nextInt(50000),
                    FLAG_PICTURE_ISLOCAL});
            //level的数据入库
            String name = dailyBean.getDaily().get(i).getName();
            String category = dailyBean.getDaily().get(i).getCategory();
            // The existence check uses the image name; the cache maps below are updated for every
            // entry, whether or not a level row was inserted.
            if (!DbManager.getInstance(App.getContext()).isLevelDataExist(name)) {
                String sqlLevel = "insert into image_level_table(image_name,image_complete,image_collection,image_level) values(?,'0','0',?)";
                db.execSQL(sqlLevel, new Object[]{category, name});
            }
            Cache.getInstance().levelList.put(name, category);
            Cache.getInstance().completeList.put(name, "0");
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each line is rejoined with a newline after it, so content a\nb becomes "a\nb\n". A directory
     * returns an empty string. An IO error is ignored, and the text gathered so far is returned,
     * which is empty when the file could not be opened.
     */
    public String readFileData(String fileDecPath) {
        String fileContent = "";
        File file = new File(fileDecPath);
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream normalFileStream = new FileInputStream(file);
                InputStreamReader streamReader = new InputStreamReader(normalFileStream);
                BufferedReader br = new BufferedReader(streamReader);
                String line;
                while ((line = br.readLine()) != null) {
                    fileContent += line + "\n";
                }
                normalFileStream.close();
            } catch (IOException e) {
            }
        }
        return fileContent;
    }

    /**
     * 获取currentTime 给activity
     */
    public String getCurrentTime() {
        // Returns the last stored network time, WAITING_FOR_RESETTIME_CODE after an offline check,
        // or an empty string if none was ever stored.
        return SpUtil.getString(CURRENT_NETTIME, "");
    }

    public void waitingForNet() {
        // Both sentinels are written together; isNoNet reads the first and getRemainingTime
        // returns the second.
        SpUtil.putString(CURRENT_NETTIME, WAITING_FOR_RESETTIME_CODE);
        SpUtil.putLong(DAILY_CHECK_REMAINING_TIME, NET_ERROR_REMAINING_TIME);
    }

    /**
     * 获取剩余时间，日历时间戳。
     */
    public long getRemainingTime() {
        // With nothing stored, the default is one day in milliseconds, 24*60*60*1000 = 86,400,000;
        // after waitingForNet it returns NET_ERROR_REMAINING_TIME, -999.
        return SpUtil.getLong(DAILY_CHECK_REMAINING_TIME, 0 + 24 * 60 * 60 * 1000);
    }

    /**
     * 是否无网
     */
    public boolean isNoNet() {
        // True only while the sentinel is stored; a successful checkUpdate replaces it, but
        // resetTimer does not.
        return WAITING_FOR_RESETTIME_CODE.equals(getCurrentTime());
    }

    /**
     * 网络变化时触发
     */
    public void checkDownWhenNetChange(final Context context) {
        synchronized (netObject) {
            // A busy call returns at once.
            if (isQuerying) {
                return;
            }
        }
        isQuerying = true;
        try {
            boolean hasImage = DbManager.getInstance(context).hasDbImage();
            boolean needReInsert = SpUtil.getInt("need_reinsert_xxxxxxxxxxxxxxx", 0) != 0;
            // Both must hold, images in the database and a non-zero preference flag; otherwise
            // nothing is downloaded.
            if (!hasImage || !needReInsert) {
                isQuerying = false;
                return;
            }
            // The busy flag is cleared before checkDownMore, which has its own isDowning guard;
            // its results go to an empty listener and are ignored.
            isQuerying = false;
            checkDownMore(context, new CheckDownMoreListener() {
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
        } catch (Exception e) {
            e.printStackTrace();
            isQuerying = false;
        }
    }

    public void addGift() {
        // The request is built only after getPostmanTime answers; an empty time falls back to
        // DateUtil.getCurrentTime.
        CommonUtil.getPostmanTime(new OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(String time) {
                Logutils.e("netTime=" + time);
                AddRewardParams addRewardParams = new AddRewardParams();
                // Fixed reward of 1000 coins and money 2; the user id and use time are sent empty.
                addRewardParams.setCoinNum(1000);
                addRewardParams.setMoney(2);
                addRewardParams.setUserId("");
                addRewardParams.setUseTime("");
                addRewardParams.setGiftId(createGiftId());
                addRewardParams.setCreateTime(!TextUtils.isEmpty(time) ? time : DateUtil.getCurrentTime());
                // The server reply is only logged; nothing is reported back to the caller.
                addGiftData(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logutils.e("addGift onFailure");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Logutils.e("addGift onResponse " + data);
                    }
                }, addRewardParams);
            }
        });
    }

    /**
     * nextInt(1000000) yields 0 to 999,999, and values of 100,000 or less are drawn again by
     * recursion, so ids run from 100,001 to 999,999. For example, 42 is drawn again and 734512 is
     * returned as "734512".
     */
    private String createGiftId() {
        int giftId = new SecureRandom().nextInt(1000000);
        if (giftId > 100000) {
            return giftId + "";
        } else {
            return createGiftId();
        }
    }

    private void addGiftData(Callback callback, AddRewardParams result) {
        // Sets the account and app fields on the passed object itself, then serializes it with
        // Gson and posts it to the server base URL plus /addGift.
        result.setUserName("YOUR_SERVER_USER");
        result.setUserPwd("YOUR_SERVER_PASSWORD");
        result.setAppId("Inpix");
        OkHttpUtil.doPost(App.getContext().getString(R.string.server_base_url) + "/addGift", callback, new Gson().toJson(result));
    }

    public void getGift(final String giftId, final OnGiftListener listener) {
        CommonUtil.getPostmanTime(new OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(String time) {
                Logutils.e("netTime=" + time);
                GetRewardBean getRewardBean = new GetRewardBean();
                getRewardBean.setGiftId(giftId);
                // The claiming user is this device's id from BasePlatform.getDeviceId.
                getRewardBean.setUserId(BasePlatform.getDeviceId());
                getRewardBean.setUseTime(!TextUtils.isEmpty(time) ? time : DateUtil.getCurrentTime());
                // OkHttp calls onResponse for any HTTP reply, so the raw body goes to
                // listener.response whatever the status; only transport errors reach
                // listener.failure.
                getGiftData(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logutils.e("getGift onFailure");
                        listener.failure();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Logutils.e("getGift onResponse " + data);
                        listener.response(data);
                    }
                }, getRewardBean);
            }
        });
    }

    private void getGiftData(Callback callback, GetRewardBean result) {
        // Sets the same account and app fields as addGiftData, then posts to /getGift.
        result.setUserName("YOUR_SERVER_USER");
        result.setUserPwd("YOUR_SERVER_PASSWORD");
        result.setAppId("Inpix");
        OkHttpUtil.doPost(App.getContext().getString(R.string.server_base_url) + "/getGift", callback, new Gson().toJson(result));
    }

    /**
     * Receives the raw /getGift reply body, or a signal that the request failed.
     */
    public interface OnGiftListener{
        void response(String data);
        void failure();
    }
}
