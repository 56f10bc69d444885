/*
 * Records how long a picture took to finish and reports pending completion records to a server.
 * onCreate stamps the start time, and onComplete writes the elapsed time into the database, clears
 * the current-drawing preference and starts an upload. An upload reads every pending record on a
 * single background thread, posts them as JSON with OkHttp, and deletes them from the database
 * only when the server answers with code 200. The isUploading flag lets only one upload run at a
 * time, and every upload path that ends normally clears it again.
 */
package elmefen.pixelly.util;

import android.content.Context;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.BaseServerResponse;
import elmefen.pixelly.core.model.CompleteParams;
import elmefen.pixelly.core.model.ServerDataBean;
import elmefen.pixelly.util.new_util.L;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.synotix.ui.utils.DateUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用来统计图片完成情况，
 */

public final class ImageComplete {
    public static final boolean FUNCTION_OPEN = false;


    /**
     * Lock for the check-and-set of isUploading, so two callers cannot both start an upload.
     */
    private final Object mObject;
    private long startTime;
    /**
     * Volatile because it is cleared without the lock, from the executor thread and from OkHttp
     * callback threads.
     */
    private volatile boolean isUploading;
    private ExecutorService executors;


    private ImageComplete() {
        mObject = new Object();
        isUploading = false;
        executors = Executors.newSingleThreadExecutor();
    }

    public static ImageComplete getInstance() {
        return Holder.INSTANCE;
    }


    public void onCreate(Context context, String imageName) {
        // onComplete measures from here; if onCreate was never called, startTime is 0 and the
        // stored duration is the current epoch time in milliseconds.
        startTime = System.currentTimeMillis();
    }

    public void onResume() {
    }

    public void onPause(Context context, String imageName) {
    }


    public void onComplete(final Context context, String imageName) {
        L.i(" onComplete       222222222222222  ");
        L.i(" onComplete       33333333333333  ");
        // Math.abs keeps the stored duration positive if the clock moved backwards between
        // onCreate and onComplete.
        DbManager.getInstance(context).updateImageComplete(imageName, Math.abs(System.currentTimeMillis() - startTime), DateUtil.getCurrentTime(), 1);
        SpUtil.putString("current_drawing_image","");
        uploadData2Server(context);
        Logutils.e("onComplete 上报");
    }

    public void uploadData2Server(final Context context) {
        synchronized (mObject) {
            if (isUploading) {
                Logutils.e("正在上传，无法上传新任务");
                return;
            }
            // Once set, the flag is cleared in only three places: an empty record list, onFailure,
            // or the end of onResponse.
            isUploading = true;
        }

        // Database reads happen on this single-thread executor rather than the caller's thread.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                List<ServerDataBean> dataBeans = DbManager.getInstance(context).getCompleteDataList();
                if (dataBeans != null && dataBeans.size() != 0) {
                    Logutils.e("上报的数据条数=" + dataBeans.size());
                    // The flag stays set here; the HTTP callback clears it when the request
                    // finishes.
                    insert2Firebase(context, dataBeans);
                } else {
                    isUploading = false;
                }
            }
        });
    }

    private void insert2Firebase(final Context context, final List<ServerDataBean> dataList) {

        CompleteParams params = new CompleteParams();
        params.setUserName("admin");
        params.setUserPwd("YOUR_PASSWORD");
        params.setDatalist(dataList);
        Gson gson = new Gson();
        String json = gson.toJson(params);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // A new client is built for each upload, with connection retry off and 300-second connect,
        // write and read timeouts.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .retryOnConnectionFailure(false) //服务器失败的时候就不走了
                .connectTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        // Endpoint is the server_base_url string resource followed by "/addComplete".
        Request request = new Request.Builder().url(context.getString(R.string.server_base_url) + "/addComplete").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On failure the records stay in the database and go out with the next upload.
                isUploading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    ResponseBody body1 = response.body();
                    if (body1 != null) {
                        String result = body1.string();
                        Logutils.e("result=" + result);
                        BaseServerResponse baseResponse = null;
                        try {
                            // A body that fails to parse leaves baseResponse null, so the records
                            // are kept.
                            baseResponse = new Gson().fromJson(result, BaseServerResponse.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (baseResponse != null && baseResponse.getCode() == 200) {
                            Logutils.e("Code==200 清空数据");
                            // Deletes only the records in this batch, so any written to the
                            // database during the request stay for the next upload.
                            DbManager.getInstance(context).clearHasUploadedData(dataList);
                        }
                    }
                }
                // Reached whether or not the server accepted the data, so the next onComplete can
                // start a new upload.
                isUploading = false;
            }
        });
    }


    //单例
    static class Holder {
        public static final ImageComplete INSTANCE = new ImageComplete();

        private Holder() {
        }
    }

}
