/*
 * Fetches the list of weekly image packs from the app's server. It can download a named pack's zip
 * from Firebase Storage, unpack it, write its image rows into the local SQLite tables and then
 * broadcast a UI refresh. getWeeklyByTime compares the newest locally stored week with the server
 * time last saved by resetTimer, and it posts to the server only when that week has ended.
 * getWeekly always posts, using a freshly fetched network time. downZipData hands a finished
 * download to unZipData, which does the database work on a new thread and reports back on the main
 * thread.
 */
package elmefen.pixelly.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import elmefen.pixelly.App;
import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.core.model.CtBean;
import elmefen.pixelly.core.model.GetWeeklyDataParams;
import elmefen.pixelly.core.model.GetWeeklyDataResponse;
import elmefen.pixelly.core.model.Weekly;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.DailyCheckResultListener;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.new_util.L;

import com.synotix.ui.BSDownloadRecordManager;
import com.synotix.ui.listener.OnGetNetTimeListener;
import com.synotix.ui.net.OkHttpUtil;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WeeklyDataManager {

    public static final String WEEK_JSON_HEADER="week_";
    public static final String GET_WEEK_NONE="week_none";

    /**
     * weeklyError is called when getWeeklyByTime finds no network or when getWeekly's request
     * fails. weeklyNull is called when getWeeklyByTime's request fails. Otherwise weeklyData gets
     * a list, which may be empty.
     */
    public interface WeeklyDataListener{

        void weeklyError();
        void weeklyData(List<WeeklyBean> list);
        void weeklyNull();
    }

    /**
     * Receives the unpacked JSON text, or the literal string "failure" when the download fails.
     */
    public interface JsonDataListener{
        void jsonData(String json);
    }

    /**
     * True while getWeeklyByTime has a request in progress. Every exit path of that method sets it
     * back to false.
     */
    private boolean mSingleIsGeting=false;
    private final Object mSingleObject=new Object();
    /**
     * True while resetTimer is waiting for the network time. Every exit path sets it back to
     * false.
     */
    private boolean isResetTime=false;
    private final Object mResetLock=new Object();
    /**
     * Holds the unZipData subscription.
     */
    private CompositeDisposable mDispose=new CompositeDisposable();

    public static WeeklyDataManager getInstance(){
        return Holder.INSTANCE;
    }

    static class Holder{
        public static final WeeklyDataManager INSTANCE=new WeeklyDataManager();

        private Holder(){}
    }

    private WeeklyDataManager(){}




    /*获取当前周的数据  已过期时从网络获取*/
    public void getWeeklyByTime(Context context, final int startPos, final int endPos, final WeeklyDataListener listener){
        // A second call made while one is in progress returns at once, and its listener is never
        // called.
        synchronized (mSingleObject){
            if (mSingleIsGeting){
                return;
            }
        }
        mSingleIsGeting=true;
        // Offline: report weeklyError and clear the flag so a later call can run.
        if (DailyUpdateManager.getInstance().isNoNet()){
            listener.weeklyError();
            mSingleIsGeting=false;
            return;
        }
        // The current time comes from the string that resetTimer saved under "current_net_time".
        // When the conversion gives 0, the device clock is used instead.
        long currentTime=CommonUtil.getStampByGmtTime(CommonUtil.getGmtTime(SpUtil.getString("current_net_time","")));
        WeeklyBean latestBean=DbManager.getInstance(context).queryLatestWeek();
        //有更新了，要去网络查询
        if (latestBean==null || latestBean.getEndTime()<currentTime){
            GetWeeklyDataParams params=new GetWeeklyDataParams();
            long realTime=currentTime==0?System.currentTimeMillis():currentTime;
            params.setCurrentTime(realTime);
            params.setStartPos(startPos);
            params.setEndPos(endPos);
            getWeeklyData(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logutils.e("获取周数据失败");
                    // Here a failed request is reported as weeklyNull, unlike getWeekly, which
                    // reports weeklyError.
                    listener.weeklyNull();
                    mSingleIsGeting=false;
                }

                @Override
                public void onResponse(Call call, Response response) {
                    GetWeeklyDataResponse responseBean=null;
                    Logutils.e("获取周数据成功");
                    try {
                        String json=response.body().string();
                        Logutils.e(json);
                        L.i("获取周更新 json "+json);
                        Gson gson=new Gson();
                        responseBean=gson.fromJson(json,GetWeeklyDataResponse.class);
                    }catch (Exception err){
                        err.printStackTrace();
                    }
                    List<WeeklyBean> weeklyBeans=new ArrayList<>();
                    // A body that can't be read or parsed is delivered as an empty list through
                    // weeklyData, not as an error.
                    if (responseBean==null){
                        mSingleIsGeting=false;
                        listener.weeklyData(weeklyBeans);
                        return;
                    }
                    if (responseBean.getDataList()!=null){
                        weeklyBeans.addAll(responseBean.getDataList());
                    }
                    listener.weeklyData(weeklyBeans);
                    mSingleIsGeting=false;
                }
            },params);
        }
        /*无更新*/
        else {
            // The stored week is still current, so it is delivered as a one-element list without
            // any network call.
            ArrayList<WeeklyBean> arrayList=new ArrayList<>();
            arrayList.add(latestBean);
            listener.weeklyData(arrayList);
            mSingleIsGeting=false;
        }
    }

    /*获取周数据*/
    public void getWeekly(final int startPos, final int endPos, final WeeklyDataListener listener){
        // Fetches network time first. An empty time string falls back to the device clock.
        CommonUtil.getPostmanTime(new OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(String currentTime) {
                Logutils.e("netTime="+currentTime);
                GetWeeklyDataParams params=new GetWeeklyDataParams();
                long realTime=TextUtils.isEmpty(currentTime)?System.currentTimeMillis(): CommonUtil.getStampByGmtTime(CommonUtil.getGmtTime(currentTime));
                params.setCurrentTime(realTime);
                params.setStartPos(startPos);
                params.setEndPos(endPos);
                getWeeklyData(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logutils.e("获取周数据失败");
                        // This method has no in-progress flag, so overlapping calls each send
                        // their own request.
                        listener.weeklyError();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        GetWeeklyDataResponse responseBean=null;
                        Logutils.e("获取周数据成功");
                        try {
                            String json=response.body().string();
                            Logutils.e(json);
                            L.i("获取周更新 json "+json);
                            Gson gson=new Gson();
                            responseBean=gson.fromJson(json,GetWeeklyDataResponse.class);
                        }catch (Exception err){
                            err.printStackTrace();
                        }
                        List<WeeklyBean> weeklyBeans=new ArrayList<>();
                        if (responseBean==null){
                            listener.weeklyData(weeklyBeans);
                            return;
                        }
                        if (responseBean.getDataList()!=null){
                            weeklyBeans.addAll(responseBean.getDataList());
                        }
                        listener.weeklyData(weeklyBeans);
                    }
                },params);
            }
        });
    }

    /*重置当前时间  保存时间*/
    public void resetTimer(final Context context,final DailyCheckResultListener listener) {
        // While a reset is in progress, further calls return without calling the listener.
        synchronized (mResetLock) {
            if (isResetTime) {
                return;
            }
        }
        isResetTime=true;
        // No connection: report onNetError and clear the flag.
        if (!CommonUtil.isNetworkConnected(context)) {
            isResetTime = false;
            listener.onNetError();
            return;
        }
        CommonUtil.getPostmanTime(new OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(String currentTime) {
                // An empty time means the lookup failed, so nothing is saved.
                if (TextUtils.isEmpty(currentTime)){
                    isResetTime=false;
                    listener.onNetError();
                    return;
                }
                // Only a non-empty time gets saved under "current_net_time", which is the value
                // getWeeklyByTime reads for its comparison.
                isResetTime=false;
                /*保存这个时间*/
                SpUtil.putString("current_net_time", currentTime);
                listener.onCheckSuccess();
            }
        });
    }



    /**
     * Fills in the credentials, turns the params into JSON with Gson and posts them to
     * server_base_url plus "/getWeeklyData". The given callback receives the result.
     */
    private void getWeeklyData(Callback callback,GetWeeklyDataParams params){
        params.setUserName("YOUR_USER_NAME");
        params.setUserPwd("YOUR_USER_PASSWORD");
        Gson gson=new Gson();
        String json=gson.toJson(params);
        OkHttpUtil.doPost(App.getContext().getString(R.string.server_base_url) + "/getWeeklyData",callback,json);
    }


    /*下载 zip数据包*/
    public void downZipData(final String fileName, final JsonDataListener listener){
        // The local zip directory is cleared, then "Weeklyupdate/Inpix/<fileName>.zip" is
        // downloaded to WEEKLY_PATH_ZIP/<fileName>.zip. On success the download is recorded with 0
        // and unpacked. On failure the listener gets "failure" and the download is recorded with
        // 1.
        L.i(" downZipData "+fileName+"     ");
        /*创建对应目录  先全部删除*/
        CommonUtil.createFileDec(Constant.WEEKLY_PATH_ZIP,"");
        CommonUtil.deleteFiles(Constant.WEEKLY_PATH_ZIP);
        //创建云端文件管理实例
        StorageReference storageRef= FirebaseStorage.getInstance().getReference();
        //新生成下载路径
        final String path=Constant.WEEKLY_PATH_ZIP+fileName+".zip";
        final File file=new File(path);
        // Removes any earlier file at the exact download path.
        if (file.exists()){
            file.delete();
        }
        L.i("开始下载周数据包     "+fileName+"          "+file.getAbsolutePath());
        Logutils.e("开始下载周数据包     "+fileName+"          "+file.getAbsolutePath());
        StorageReference fileRef=storageRef.child("Weeklyupdate/Inpix/"+fileName+".zip");
        fileRef.getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Logutils.e("下载成功，开始解压~~");
                //记录下载
                BSDownloadRecordManager.getInstance().doRecordDownload(App.getContext(),"Inpix",fileName+".zip",0);
                //解压文件包
                unZipData(fileName,path,listener);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
                listener.jsonData("failure");
                BSDownloadRecordManager.getInstance().doRecordDownload(App.getContext(),"Inpix",fileName+".zip",1);
                Logutils.e("下载失败!"+e.toString());
            }
        });
    }

    /**
     * Runs on a new thread and returns 1 after a committed update, 0 when the pack lists no
     * images, and -1 on any exception. The main-thread subscriber acts only on 1.
     */
    private void unZipData(final String zipName, final String zipPath, final JsonDataListener listener) {
        mDispose.add(Flowable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) {
                SQLiteDatabase db=null;
                try {
                    CommonUtil.createFileDec(DailyUpdateManager.DOWNLOAD_PATH_UNZIP,"");
                    // Entries are unpacked flat into DOWNLOAD_PATH_UNZIP, so <zipName>.json is
                    // found there even if the archive keeps it in a folder.
                    ZipUtil.UnZipWithoutCompare(zipPath,DailyUpdateManager.DOWNLOAD_PATH_UNZIP);
                    L.i("  解压完数据 "+zipPath+"    "+DailyUpdateManager.DOWNLOAD_PATH_UNZIP);
                    String json=FileUtil.getFileJson(DailyUpdateManager.DOWNLOAD_PATH_UNZIP+zipName+".json");
                    // The listener gets the raw JSON before parsing, on this worker thread, so it
                    // is called even when the later steps fail.
                    listener.jsonData(json);
                    Gson gson=new Gson();
                    Weekly weekly=gson.fromJson(json, Weekly.class);
                    // Only the first entry of the weekly list is used. An empty list throws here
                    // and ends in the -1 path.
                    Logutils.e("weekly==="+weekly.getWeekly().get(0).toString());
                    WeeklyBean bean=weekly.getWeekly().get(0);
                    String[] imgs=bean.getImg();
                    // A pack with no images returns 0: the database is not touched and no
                    // broadcast is sent.
                    if (imgs==null || imgs.length==0){
                        return 0;
                    }
                    /*进行数据处理*/
                    List<CtBean> configList=bean.getConfig();
                    db=DbManager.getInstance(App.getContext()).getHelper().getWritableDatabase();
                    // The deletions and inserts share one transaction. An exception ends the
                    // transaction without marking it successful, so all of them are rolled back.
                    db.beginTransaction();
                    // All existing rows are read before they are deleted. The week's images are
                    // then inserted first, and each old row is written back with its stored values
                    // but without image_week_id.
                    List<AllBean> allBeansCache=DbManager.getInstance(App.getContext()).getAllDataList();
                    //先删除表中已有的这些数据
                    for (AllBean allBean:allBeansCache){
                        db.execSQL("delete from image_db_table where image_name=?",
                                new Object[]{allBean.getName()});
                    }
                    //插入周数据
                    for (String name:imgs){
                        // The week id is weeklyFileId when it is non-empty, otherwise the upload
                        // time as text; for example, an upload time of 5 gives "5". An empty id is
                        // stored as "-1".
                        String weeklyId="";
                        if (TextUtils.isEmpty(bean.getWeeklyFileId())){
                            weeklyId=bean.getUploadtime()+"";
                        } else {
                            weeklyId=bean.getWeeklyFileId();
                        }
                        // An image with no matching config entry gets an empty category.
                        String category=getCategoryByName(name,configList);
                        int imageExtend1 = 33333;
                        int imageExtend2 = 50;
                        int imageExtend3 = 999;
                        String sql="insert into image_db_table("
                                + "image_name,"
                                + "image_category,"
                                + "image_price,"
                                + "image_extend1,"
                                + "image_recommend,"
                                + "image_week_id,"
                                + "image_isnew"
                                + ") values(?,?,?,?,?,?,?)";
                        // The bound values map as: image_price gets 50, image_extend1 gets 33333,
                        // image_recommend gets 999, and image_isnew gets 0.
                        db.execSQL(sql, new Object[]{name, category, imageExtend2, imageExtend1, imageExtend3,
                                TextUtils.isEmpty(weeklyId)?"-1":weeklyId, 0});
                        // A level row is added only when none exists yet for this image, with
                        // complete and collection set to '0'.
                        if (!DbManager.getInstance(App.getContext()).isLevelDataExist(name)) {
                            String sql2="insert into image_level_table("
                                    + "image_name,"
                                    + "image_complete,"
                                    + "image_collection,"
                                    + "image_level"
                                    + ") values(?,'0','0',?)";
                            db.execSQL(sql2, new Object[]{category, name});
                        }
                        // Keeps the in-memory level and completion maps in step with the rows just
                        // written.
                        Cache.getInstance().levelList.put(name,category);
                        Cache.getInstance().completeList.put(name,"0");
                    }
                    //插入永久数据
                    for (AllBean allBean :allBeansCache
                            ) {
                        String sql="insert into image_db_table("
                                + "image_name,"
                                + "image_category,"
                                + "image_price,"
                                + "image_extend1,"
                                + "image_recommend,"
                                + "image_isnew"
                                + ") values(?,?,?,?,?,?)";
                        // isNew is stored as 1 or 0.
                        db.execSQL(sql, new Object[]{allBean.getName(), allBean.getCategory(), allBean.getType(),
                                allBean.getExtend1(), allBean.getRecommend(), allBean.isNew()?1:0});
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    // "current_position" moves forward by the number of images in the pack. When
                    // it was never stored it starts at 223, so a 12-image pack gives 235.
                    int oldNewIndex=SpUtil.getInt("current_position",223);
                    Logutils.e("oldNewIndex="+oldNewIndex);
                    SpUtil.putInt("current_position",imgs.length+oldNewIndex);
                    Logutils.e("newNewIndex="+(oldNewIndex+imgs.length));
                    return 1;
                }catch (Exception e){
                    e.printStackTrace();
                    // Ending without setTransactionSuccessful rolls back every change made in this
                    // pass.
                    if (db!=null && db.inTransaction()){
                        db.endTransaction();
                    }
                    return -1;
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                // Results -1 and 0 both end here without a broadcast.
                if (integer==-1){
                    return;
                }
                if (integer==1){
                    sendMesageUpdateUi(App.getContext());
                }
            }
        }));
    }

    /**
     * The broadcast is skipped only when the context is an Activity that is finishing. Any
     * exception from sending is caught and printed.
     */
    private void sendMesageUpdateUi(Context context) {
        try{
            if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
                Intent intent = new Intent("com.sandbox.coloring.numbercoloring.game.com.free.USER_DATA_UPDATE_UI");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the category of the first config entry whose name matches exactly. It returns "" for
     * an empty name, an empty or null config list, or no match.
     */
    private String getCategoryByName(String name, List<CtBean> configList) {
        if (TextUtils.isEmpty(name)){
            return "";
        }
        if (configList==null || configList.size()==0){
            return "";
        }
        String category="";
        for (CtBean ctBean : configList
                ) {
            if (name.equals(ctBean.getName())) {
                category = ctBean.getCategory();
                break;
            }
        }
        return category;
    }

}
