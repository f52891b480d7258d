package com.lorriria.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Probes URLs concurrently and reports the first one that answers with a 2xx status.
 */
public class FastestUrlSelector {

    private static final String TAG = "FastestUrlSelector";
    // 最大超时时间（秒）
    private static final int DEFAULT_TIMEOUT_SEC = 3;

    // 创建一个单例的OkHttpClient实例
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(2, java.util.concurrent.TimeUnit.SECONDS) //连接超时
            .readTimeout(2, java.util.concurrent.TimeUnit.SECONDS) //读取超时
            .build();

    /** 将Assets文件的所有地址读取出来 */
    public static List<String> loadUrlsFromAssets(Context context, String fileName) {
        List<String> urlList = new ArrayList<>();

        try (InputStream is = context.getAssets().open(fileName);
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {

            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            String jsonString = baos.toString("UTF-8");

            JSONObject json = new JSONObject(jsonString);
            // 拿到顶层 customerService
            JSONObject csObj = json.optJSONObject("customerService");
            if (csObj != null) {
                // 拿到 customerService.default（JSONArray）
                JSONArray defaultArr = csObj.optJSONArray("default");
                if (defaultArr != null) {
                    for (int i = 0; i < defaultArr.length(); i++) {
                        String url = defaultArr.optString(i, null);
                        if (url != null && !url.trim().isEmpty()) {
                            urlList.add(url.trim());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "读取Assets配置文件出错： " + e.toString(), e);
        }

        // 至少返回一个空列表
        return urlList.isEmpty() ? Collections.emptyList() : urlList;
    }

    /** 筛选最快的地址 */
    public static void findFastestUrl(List<String> urls, final UrlCallback callback) {
        // Here the callback runs synchronously on the caller's thread; in every other case it runs
        // on the waiting thread started below.
        if (urls == null || urls.isEmpty()) {
            Log.w(TAG, "URL 列表为空，无法探测");
            callback.onResult(null);
            return;
        }

        // Count of 1, so only the first qualifying response releases the waiter; responses after
        // that leave fastestUrl unchanged.
        final CountDownLatch latch = new CountDownLatch(1);
        // Array holder lets the anonymous callbacks write the result.
        final String[] fastestUrl = new String[1]; // 用于存储最快的URL

        for (String url : urls) {
            try {
                // 并发发起所有请求
                // 1. 构建请求
                Log.w(TAG, "并发请求的url："+ url);
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();

                // 2. 使用 enqueue() 异步执行
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 请求失败
                        Log.w(TAG, "请求失败: " + url + "，原因: " + e.getMessage());
                    }
                    @Override
                    //  这个response仅仅是代表接口的状态码拿到了，不代表 返回有数据
                    public void onResponse(Call call, Response response) {
                        // The response is closed in finally for every status, including non-2xx,
                        // so pooled connections are released.
                        try {
                            Log.w(TAG, "并发请求成功的url："+ url);
                            // 3. 谁先拿到成功的响应，谁就是最快的
                            synchronized (latch) {
                                if (latch.getCount() > 0 && response.isSuccessful()) {
                                    fastestUrl[0] = url;
                                    // 释放 latch，唤醒等待的线程
                                    latch.countDown();
                                }
                            }
                        } catch (Exception e){
                            Log.e(TAG, "处理响应异常: "+ url,e);
                        }
                        finally {
                            // 4. 使用完毕，关闭响应以释放资源
                            response.close();
                        }
                    }
                });
            }catch (Exception e) {
                // 捕获立即抛出的错误，如无效URL
                Log.e(TAG, "构建或发起请求异常: " + url, e);
            }
        }

        // 开启一个新线程来等待探测结果，避免阻塞主流程
        new Thread(() -> {
            // Requests still running at the timeout are not cancelled. A success that arrives
            // after the callback has fired is simply lost.
            try {
                // 等待，直到有一个URL被测到，或者超时
                boolean found = latch.await(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS);
                // On timeout or interrupt fastestUrl[0] stays null.
                if (!found) {
                    Log.w(TAG, "探测超时，未找到可用地址");
                }
            } catch (InterruptedException e){
                Log.e(TAG, "等待探测结果中断", e);
            }
            // 等待结束，调用回调
            final String result;
            synchronized (latch) {
                result = fastestUrl[0];
            }
            callback.onResult(result);
        }).start();
    }

    /** 结果回调接口 */
    public interface UrlCallback{
        /**
         * fastestUrl is null when the list is empty or nothing returned 2xx within
         * DEFAULT_TIMEOUT_SEC. The call happens off the main thread, so UI work must be posted.
         */
        void onResult(String fastestUrl);
    }
}
