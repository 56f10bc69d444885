/*
 * Static helpers that send asynchronous OkHttp requests and pass the response or failure to the
 * caller's Callback. OkHttp invokes that callback on its own worker thread, not the caller's.
 * Every call builds a fresh client, so requests share no client, connection pool or settings.
 */
package com.synotix.ui.net;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class OkHttpUtil {

    private OkHttpUtil() {
    }

    /**
     * These are long limits for ordinary requests: 60 s to connect and 120 s each to read and
     * write.
     */
    private static OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

    }
	
    /**
     * 以 JSON 请求体异步 POST
     */
    public static void doPost(String URL, Callback callback, String jsonBody) {
        // The given string is sent as a JSON body encoded in UTF-8. Nothing here checks that it is
        // valid JSON.
        RequestBody body = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), jsonBody);
        Request request = new Request.Builder()
                .url(URL)
                .post(body)
                .build();
        Call call = getClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 异步 GET
     */
    public static void doGet(String URL, Callback callback) {
        Request request = new Request.Builder()
                .url(URL)
                .get()
                .build();
        Call call = getClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 异步 GET，超时均为 5 秒
     */
    public static void doGetNetTime(String URL, Callback callback) {
        // Every phase gets a 5-second limit, so a slow network reaches the callback's failure path
        // within seconds rather than up to two minutes.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(URL)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }
}
