/*
 * Sends HTTP requests through one shared OkHttp builder and reports each outcome through
 * RequestCallback. okhttpRequest runs a blocking GET on a new thread, and the two
 * okhttpRequestPost variants enqueue a single POST. The second variant also logs successes to
 * RequestReportMgr, records the answering host in BestCDNUtil.CURRENT_USING_CDN and can hand
 * failures to a second callback. okhttpRequestPostAsync races the same POST body against several
 * URLs, delivers the first successful body on the main thread and saves that host as the best
 * domain. It fails only once every URL has failed, and the static bestCDN field is reset by each
 * race and set by its winner.
 */
package com.lorriria.nt.ability.plugin.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorriria.nt.ability.plugin.bi_report.RequestReportMgr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FlowHttp {
    private static final String TAG = "FlowHttp";
    /** okhttp构造者 */
    private static OkHttpClient.Builder httpClient;
    /**
     * Main domain of the winner of the latest okhttpRequestPostAsync race; null from the start of
     * a race until a successful response with a non-null callback sets it.
     */
    private static String bestCDN;
    private static int reqNum = 0;


    /**
     * Result sink for every request method here; the thread it is called on depends on the method,
     * and nothing is called when the caller passes null.
     */
    public interface RequestCallback {

        void success(String response);

        void fail(String msg);
    }

    /**
     * The builder is created and given its interceptor only on the first call, so the interceptor
     * is added once; each call still runs build(), returning a new client object configured from
     * that same shared builder.
     */
    public static OkHttpClient getOkHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();

            // Pass-through interceptor: forwards the request unchanged and returns the response as
            // is.
            Interceptor interceptor = chain -> chain.proceed(chain.request());
            httpClient.addInterceptor(interceptor);
        }
        return httpClient.build();

    }


    /**
     * add token
     */
    public static Request addTokent(Request request) {
        // Returns a copy of the request with these four headers set, replacing any existing values
        // under those names, and with User-Agent removed; the passed request itself is unchanged
        // because OkHttp requests are immutable.
        return request.newBuilder()
                .header("accessToken", "needtoken")
                .header("referer", "needReferer")
                .header("timestamp", "tokenExpireTime")
                .header("nonce", "generatedSignature")
                .removeHeader("User-Agent")
                .build();
    }


    /**
     * 请求接口数据
     */
    public static void okhttpRequest(String url, RequestCallback callback) {

        // 子线程中进行接口请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Plain GET with default headers; an invalid URL throws here and is reported
                // through the catch below.
                Request request = new Request.Builder().url(url).build();
                try {
                    // execute() blocks until the response headers arrive, which is why the whole
                    // call runs on its own thread.
                    Response response = getOkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        // 请求子线程中进行的，如果要更新界面需要切换到主线程
                        if (callback != null) {
                            // string() reads the whole body into memory and closes it, so this
                            // path needs no separate close.
                            callback.success(response.body().string());
                        }

                    } else {
                        if (callback != null) {
                            callback.fail(response.toString());
                        }
                        // Closing releases the connection, since the unread body of an error
                        // response otherwise stays open.
                        response.close();
                    }
                } catch (Exception | Error e) {
                    // Errors are caught along with exceptions, so they too end in fail instead of
                    // escaping the worker thread.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.fail(e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Asynchronous POST: both callback paths run on an OkHttp dispatcher thread, not the main
     * thread, so callers that touch views must switch threads themselves.
     */
    public static void okhttpRequestPost(Context context, String url, RequestBody body, RequestCallback callback) {
        try {
            Request request = new Request.Builder().url(url).post(body).build();
            getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    failed(callback, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        long currentTime = System.currentTimeMillis();
                        if (response.isSuccessful()) {
                            // A non-2xx status counts as a failure and passes the response's
                            // toString text as the message.
                            success(callback, response.body().string());
                        } else {
                            failed(callback, response.toString());
                            response.close();
                        }
                    } catch (Exception e) {
                        failed(callback, e.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            // Covers failures before enqueue, such as an invalid URL rejected while building the
            // request.
            failed(callback, e.getMessage());
        }
    }

    /**
     * Like the variant above, but successes are reported and their host remembered, and failures
     * go through the three-argument failed, which sends them to reRequestCallback instead of
     * callback whenever reRequestCallback is not null.
     */
    public static void okhttpRequestPost(Context context, String url, RequestBody body, RequestCallback callback, RequestCallback reRequestCallback) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            // Taken before enqueue, so both report calls receive the moment the request was sent,
            // not when it finished.
            long currentTime = System.currentTimeMillis();

            getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    failed(callback, e.getMessage(), reRequestCallback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            RequestReportMgr.getInstance(context).addRequest(context, currentTime, request, response);
                            RequestReportMgr.getInstance(context).addNewRequest(context, currentTime, request, response);
                            //如果访问成功，记录当前使用域名
                            BestCDNUtil.CURRENT_USING_CDN = "https://" + call.request().url().host();
                            success(callback, response.body().string());
                        } else {
                            failed(callback, response.toString(), reRequestCallback);
                            response.close();
                        }
                    } catch (Exception e) {
                        failed(callback, e.getMessage(), reRequestCallback);
                    }
                }
            });
        } catch (Exception e) {
            failed(callback, e.getMessage(), reRequestCallback);
        }
    }

    /**
     * 异步并发POST请求多个URL，返回第一个成功响应的结果
     */
    public static void okhttpRequestPostAsync(Context context, List<String> urls, RequestBody body, RequestCallback callback) {
        // Set by the first successful response; every later success sees true and is discarded.
        final AtomicBoolean isFirstResponseHandled = new AtomicBoolean(false);
        // Counts URLs that have not yet failed; successes never decrement it, so it reaches zero
        // only when every URL has failed. An empty list starts at zero, enqueues nothing and so
        // never calls back.
        final AtomicInteger remainingRequests = new AtomicInteger(urls.size());
        List<Request> requests = new ArrayList<>();
        bestCDN = null; //cdn测速数据清除

        Log.d(TAG, "开始执行并发POST请求，URL数量: " + urls.size());

        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            Log.d(TAG, "准备请求URL[" + i + "]: " + url);
            requests.add(new Request.Builder().
                    url(url).
                    post(body)
                    .build());
        }

        OkHttpClient client = getOkHttpClient();
        List<Call> calls = new ArrayList<>();
        for (Request request : requests) {
            // Every call posts the same RequestBody instance to a different URL.
            calls.add(client.newCall(request));
        }

        // One start time shared by all calls, so each logged duration is measured from when the
        // whole batch was prepared.
        final long startTime = System.currentTimeMillis(); // 记录请求开始时间
        Log.d(TAG, "并发请求开始时间: " + startTime);

        Callback responseCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                int remaining = remainingRequests.decrementAndGet();
                String requestUrl = call.request().url().toString();
                Log.d(TAG, requestUrl + " 请求失败，错误信息: " + e.getMessage());
                Log.d(TAG, "剩余尝试地址数量: " + remaining);

                // With three URLs, failures leave 2, then 1, then 0, and only the third reports
                // fail; once any URL has succeeded the count cannot reach zero, so later failures
                // stay silent.
                if (callback != null && remaining <= 0) {
                    Log.d(TAG, "所有URL都请求失败，返回最后一个错误: " + e.getMessage());
                    callback.fail(e.getMessage());
                }

                long currentTime = System.currentTimeMillis();
                // Each transport failure is reported with a null response.
                RequestReportMgr.getInstance(context).addNewRequest(context, currentTime, call.request(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long endTime = System.currentTimeMillis(); // 记录请求结束时间
                long duration = endTime - startTime; // 计算请求耗时
                String requestUrl = call.request().url().toString();

                // 确保只处理第一个成功响应，错误响应只计数
                try {
                    // Error responses enter this branch without touching the flag; a success
                    // enters only if compareAndSet flips false to true, which happens for exactly
                    // one response, and any later success falls to the else branch.
                    if (!response.isSuccessful() || isFirstResponseHandled.compareAndSet(false, true)) {
                        if (response.isSuccessful()) {
                            Log.d(TAG, requestUrl + " 响应成功，是第一个响应，耗时: " + duration + "ms");
                            if (callback != null) {
                                // bestCDN, the two stored domains and CURRENT_USING_CDN are
                                // updated only when a callback was supplied.
                                bestCDN = BestCDNUtil.getMainDomain(call.request().url().toString()); //获取最快的主域名
                                final String bestCdnDomain = "https://" + call.request().url().host(); //获取最快的全域名
                                // The body is read now, before the finally block closes the
                                // response, because the posted runnable runs later on the main
                                // thread.
                                final String responseBody = response.body() != null ? response.body().string() : "";
                                Log.d(TAG, "最快响应域名: " + bestCdnDomain);
                                Log.d(TAG, "提取的主域名: " + bestCDN);
                                Log.d(TAG, "保存最快域名到缓存中");
                                BestCDNUtil.setBestMainDomainBySP(context, bestCDN); //保存主域名至sp中
                                BestCDNUtil.setBestFullDomainBySP(context, bestCdnDomain); //保存全域名至sp中
                                //如果访问成功，记录当前使用域名
                                BestCDNUtil.CURRENT_USING_CDN = bestCdnDomain;
                                // 在主线程中调用回调
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    // Success is posted to the main looper, while every fail call
                                    // in this method runs on the OkHttp thread that produced it.
                                    Log.d(TAG, "在主线程中调用成功回调");
                                    callback.success(responseBody);
                                });
                            }
                        } else {
                            Log.d(TAG, requestUrl + " 响应失败，HTTP状态码: " + response.code());
                            // HTTP error statuses count down the same counter as transport
                            // failures.
                            int remaining = remainingRequests.decrementAndGet();
                            if (callback != null && remaining <= 0) {
                                Log.d(TAG, "所有URL都响应失败，返回最后一个错误状态: " + response.toString());
                                callback.fail(response.toString());
                            }
                        }
                        // Reached for the winning success and for each error status, after the
                        // callback work above.
                        RequestReportMgr.getInstance(context).addRequest(context, endTime, call.request(), response);
                    } else {
                        Log.d(TAG, requestUrl + " 响应成功，但不是第一个响应，忽略处理");
                        response.close();
                        // The return skips the addNewRequest call after the try block; the finally
                        // block still runs first.
                        return;
                    }
                } catch (IOException e) {
                    // A body read failure on the winning response is reported as fail; since the
                    // flag is already set, no later success replaces it.
                    Log.e(TAG, requestUrl + " 处理响应时发生异常: " + e.getMessage(), e);
                    if (callback != null) {
                        callback.fail("IOException: " + e.getMessage());
                    }
                } finally {
                    response.close();
                }
                // Each handled response, success or error status, is also reported here with a
                // null response after it has been closed.
                RequestReportMgr.getInstance(context).addNewRequest(context, endTime, call.request(), null);
            }
        };

        // 并发请求所有URL
        for (int i = 0; i < calls.size(); i++) {
            String url = urls.get(i);
            Log.d(TAG, "开始执行请求[" + i + "]: " + url);
            // All calls share one Callback instance, so its atomics coordinate the race across
            // dispatcher threads.
            calls.get(i).enqueue(responseCallback);
        }

        Log.d(TAG, "所有并发请求已提交，等待响应...");
    }


    /**
     * Null-safe wrappers so call sites need not check the callback themselves.
     */
    private static void success(RequestCallback callback, String response) {
        if (callback != null) {
            callback.success(response);
        }
    }

    private static void failed(RequestCallback callback, String msg) {
        if (callback != null) {
            callback.fail(msg);
        }
    }

    /**
     * When a fallback callback exists it receives a fixed retry message and the original error
     * text is dropped; nothing is called at all if callback is null, even when next is set.
     */
    private static void failed(RequestCallback callback, String msg, RequestCallback next) {
        if (callback != null) {
            if (next != null) {
                next.fail("重新并发请求...");
            } else {
                callback.fail(msg);
            }
        }
    }

}
