/*
 * Singleton that talks to the statistics server. doRecordDownload fills a DownloadInfo with app,
 * device and network details and waits for a network time value. It then posts the record from
 * inside that callback. The two fetch methods post an appId and read the response body on the
 * OkHttp callback thread. They then pass parsing and file writing to a shared two-thread pool,
 * which saves the returned list as JSON under convertdata on external storage. Failures are only
 * logged.
 */
package com.synotix.ui;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.App;
import com.synotix.ui.bean.DownloadInfo;
import com.synotix.ui.bean.GetRecordDownloadResponse;
import com.synotix.ui.bean.GetUpdateBugListParams;
import com.synotix.ui.bean.GetUpdateBugListResponse;
import com.synotix.ui.listener.OnGetNetTimeListener;
import com.synotix.ui.net.OkHttpUtil;
import com.synotix.ui.utils.AarL;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BSDownloadRecordManager {

    private final static String RECORD_URL = "/recordDownloadInfo";
    private final static String GET_RECORD = "/getDownloadInfo";
    private final static String GET_UPDATEBUG = "/getUpdateBugList";
    private final static String USER_NAME = "admin";
    private final static String USER_PWD = "YOUR_PASSWORD";

    /**
     * Shared by getRecordDownload and getBugReportList, so at most two file writes run at once.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(2);

    private BSDownloadRecordManager() {
    }

    static class Holder {
        public static final BSDownloadRecordManager INSTANCE = new BSDownloadRecordManager();

        private Holder() {
        }
    }

    public static BSDownloadRecordManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 上报下载统计
     *
     * @param packageId 当前包名
     * @param fileName  统计的文件名称
     * @param isSuccess 是否下载成功
     */
    public void doRecordDownload(final Context context, final String packageId, final String fileName, int isSuccess) {

        // Every field except the download time is filled before the network time request.
        final DownloadInfo info = new DownloadInfo();
        info.setFileName(fileName);
        info.setIsSuccess(isSuccess);
        info.setAppId(packageId);
        info.setAppVersion(BasePlatform.getAppVersionName(context));
        info.setDeviceModel(Build.MODEL);
        info.setDeviceVersion(Build.VERSION.RELEASE);
        info.setDeviceId(BasePlatform.getDeviceId());
        info.setUserName(USER_NAME);
        info.setUserPwd(USER_PWD);
        info.setCountryCode(BasePlatform.getCountryCode());
        info.setNetType(BasePlatform.getNetType(context));

        // The POST is issued inside the time callback, so the record carries the time that
        // callback supplies and is sent only after it arrives.
        BasePlatform.getPostmanTime(new OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(String data) {
                if (info == null) {
                    return;
                }
                info.setDownloadTime(data);
                OkHttpUtil.doPost(context.getString(R.string.server_base_url) + RECORD_URL, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        AarL.e("doRecordDownload onFailure");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The response body is read only to log it. Any failure while reading is
                        // caught and printed.
                        try {
                            AarL.e("doRecordDownload onResponse=" + (response.body().string()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Gson().toJson(info));
            }
        });
    }

    /**
     * 获取统计数据写入文件中保存
     */
    public void getRecordDownload(final String appId) {
        GetUpdateBugListParams params = new GetUpdateBugListParams();
        params.setAppId(appId);
        OkHttpUtil.doPost(App.getContext().getString(R.string.server_base_url) + GET_RECORD, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                AarL.e("getRecordDownload onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body string is read once on the callback thread, and only that string is
                // handed to the pool.
                final String body = response.body().string();
                AarL.e("getRecordDownload onResponse=" + (body));
                executors.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetRecordDownloadResponse info = new Gson().fromJson(body, GetRecordDownloadResponse.class);
                            // The directory is created first. For appId "demo" the file is
                            // convertdata/download_demo.txt.
                            BasePlatform.createFileDec(Environment.getExternalStorageDirectory() + "/convertdata/");
                            // Only the data list is written. A body that parses to null, such as
                            // an empty one, throws here and is caught and printed, so no file is
                            // written.
                            BasePlatform.writeFileToSDCard(new Gson().toJson(info.getDataList()), Environment.getExternalStorageDirectory() + "/convertdata/download_" + appId + ".txt");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Gson().toJson(params));
    }

    /**
     * 获取崩溃日志上报列表
     */
    public void getBugReportList(final String appId) {
        // Same flow as getRecordDownload, but it uses the getUpdateBugList endpoint and writes to
        // the bugreport_ file prefix.
        GetUpdateBugListParams params = new GetUpdateBugListParams();
        params.setAppId(appId);
        OkHttpUtil.doPost(App.getContext().getString(R.string.server_base_url) + GET_UPDATEBUG, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AarL.e("getBugReportList onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                AarL.e("getBugReportList onResponse=" + (body));
                executors.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetUpdateBugListResponse info = new Gson().fromJson(body, GetUpdateBugListResponse.class);
                            BasePlatform.createFileDec(Environment.getExternalStorageDirectory() + "/convertdata/");
                            // The file name follows the same pattern. For appId "demo" it becomes
                            // convertdata/bugreport_demo.txt.
                            BasePlatform.writeFileToSDCard(new Gson().toJson(info.getDataList()), Environment.getExternalStorageDirectory() + "/convertdata/bugreport_" + appId + ".txt");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, new Gson().toJson(params));
    }
}
