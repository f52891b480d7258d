/*
 * Picks the fastest of several CDN URLs and remembers the choice, with an expiry time, in SPUtil
 * storage. getBestCDN sends one GET to every URL in parallel and returns the quickest.
 * getMainDomain reduces a URL to a two-label domain. The setters store the main domain, the full
 * URL, an expiry timestamp and the server's CDN list. The two lookup methods return a stored
 * domain only while the one shared expiry time lies in the future, so a stored domain is not found
 * until setExpiredTime has also stored a future time.
 */
package com.lorriria.nt.ability.plugin.game;

import android.content.Context;
import android.util.Log;

import com.lorriria.util.SPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BestCDNUtil {
    public static final String TAG = "BestCDNUtil";

    // 定义缓存key常量
    public static final String KEY_BEST_CDN = "best_cdn";                         // 最佳主域名
    public static final String KEY_BEST_FULL_DOMAIN = "best_full_domain";         // 最佳完整域名
    /**
     * Holds an absolute epoch-millisecond time shared by both cached domain keys; 0 or a past
     * value makes both lookups return null.
     */
    public static final String KEY_BEST_CDN_EXPIRED_TIME = "best_cdn_expired_time"; // 缓存过期时间
    public static final String KEY_CDN_LIST = "cdn_list";                         // 服务端返回的CDN列表

    // 缓存过期时间：24小时（86400000毫秒）
    public static final long EXPIRED_TIME = 24 * 60 * 60 * 1000;

    // 当前使用的CDN，默认为空字符串
    public static String CURRENT_USING_CDN = "";
    /**
     * URL与耗时之间的分隔符
     */
    private static final String REGEX = ":::";

    /**
     * 并发测试各CDN的响应耗时，返回耗时最短的CDN链接
     */
    public static String getBestCDN(String[] cdns) throws IOException, ExecutionException, InterruptedException {
        // One thread per URL lets every probe start together; an empty array makes
        // newFixedThreadPool throw IllegalArgumentException.
        ExecutorService executorService = Executors.newFixedThreadPool(cdns.length);
        List<Callable<String>> tasks = new ArrayList<>();
        for (String cdn : cdns) {
            tasks.add(() -> {
                // Both timestamps are truncated to int, and the subtraction still gives the right
                // duration for short probes because both values wrap the same way.
                int startTime = (int) System.currentTimeMillis();
                HttpURLConnection connection = (HttpURLConnection) new URL(cdn).openConnection();
                try {
                connection.setRequestMethod("GET");
                connection.connect();
                // getResponseCode gives -1 only when the reply is not valid HTTP, so a status such
                // as 404 or 500 still counts as a timed success.
                if (connection.getResponseCode() != -1) {
                    int costTime = (int) System.currentTimeMillis() - startTime;
                    Log.d(TAG, "正在测试的CDN == " + cdn + "，耗时：" + costTime + "ms");
                    return cdn + REGEX + costTime;
                }
                Log.d(TAG, "正在测试的CDN == " + cdn + "，耗时：" + connection.getResponseCode());
                // MAX_VALUE can never beat the starting minimum because the comparison below is
                // strict, so a URL with an invalid reply is never chosen.
                return cdn + REGEX + Integer.MAX_VALUE;
                } finally {
                    connection.disconnect();
                }
            });
        }

        // 通过Future获取任务结果，取耗时最短的CDN
        String bestCdn = null;
        int minTime = Integer.MAX_VALUE;
        try {
        // invokeAll waits for every task and returns the futures in input order. An IOException
        // inside a probe comes out of future.get as an ExecutionException and ends the whole
        // search, and the finally block still shuts the pool down.
        for (Future<String> future : executorService.invokeAll(tasks)) {
            String result = future.get();
            String url = result.split(REGEX)[0];
            int time = Integer.parseInt(result.split(REGEX)[1]);
            // The strict test keeps the earlier URL on a tie; if every probe returned -1, bestCdn
            // stays null and null is returned.
            if (time < minTime) {
                minTime = time;
                bestCdn = url;
            }
        }
        } finally {
            executorService.shutdown();
        }
        Log.d(TAG, "最快的CDN == " + bestCdn + "，耗时：" + minTime + "ms");
        return bestCdn;
    }

    /**
     * 从完整域名中提取主域名（按"."分割后取第二段和第三段的主机部分；主机只有一个"."时即为主域名）
     */
    public static String getMainDomain(String url) {
        // Finds the first slash after the scheme, so only scheme plus host is split on dots;
        // without "://" the search starts at index 2.
        int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
        String[] parts = (hostEnd < 0 ? url : url.substring(0, hostEnd)).split("\\.");
        if (parts.length == 2) {
            parts = new String[]{"", parts[0].substring(parts[0].indexOf("://") + 3), parts[1]};
        }
        String[] lastParts = parts[2].split("/");
        String mainDomain = parts[1] + "." + lastParts[0];
        Log.d(TAG, "主域名为：" + mainDomain);
        return mainDomain;
    }

    /**
     * 缓存最快的域名（主域名）到SP
     */
    public static void setBestMainDomainBySP(Context context, String mainDomain) {
        Log.d(TAG, "保存最佳主域名到缓存: " + mainDomain);
        SPUtil.getInstance(context).putString(KEY_BEST_CDN, mainDomain);
    }

    /**
     * 缓存最快的完整域名到SP
     */
    public static void setBestFullDomainBySP(Context context, String fullDomain) {
        Log.d(TAG, "保存最佳完整域名到缓存: " + fullDomain);
        SPUtil.getInstance(context).putString(KEY_BEST_FULL_DOMAIN, fullDomain);
    }

    /**
     * 设置缓存过期时间
     */
    public static void setExpiredTime(Context context, long expiredTimeFromServer) {
        if (expiredTimeFromServer == -1) {
            // -1 表示强制重置过期时间
            Log.d(TAG, "强制重置过期时间");
            // Storing 0 makes both lookups treat the cache as expired at once.
            SPUtil.getInstance(context).putLong(KEY_BEST_CDN_EXPIRED_TIME, 0L);
        } else if (SPUtil.getInstance(context).getLong(KEY_BEST_CDN_EXPIRED_TIME, 0L) > System.currentTimeMillis()) {
            Log.d(TAG, "缓存未过期，不更新过期时间");
        } else if (expiredTimeFromServer == 0) {
            // 服务端没传过期时间，使用默认24小时
            long expiredTime = System.currentTimeMillis() + EXPIRED_TIME;
            Log.d(TAG, "服务端没传过期时间或过期时间为0，使用默认过期时间: " + (EXPIRED_TIME / 1000) + "秒，过期时间点: " + expiredTime);
            SPUtil.getInstance(context).putLong(KEY_BEST_CDN_EXPIRED_TIME, expiredTime);
        } else {
            // 服务端传了过期时间（单位：秒），转换为毫秒
            long expiredTime = System.currentTimeMillis() + expiredTimeFromServer * 1000;
            Log.d(TAG, "设置过期时间: " + expiredTimeFromServer + "秒，过期时间点: " + expiredTime);
            SPUtil.getInstance(context).putLong(KEY_BEST_CDN_EXPIRED_TIME, expiredTime);
        }
    }

    /**
     * 缓存服务端返回的CDN列表
     */
    public static void setCDNListFromServer(Context context, List<String> cdnList) {
        if (cdnList != null && !cdnList.isEmpty()) {
            Log.d(TAG, "保存服务端返回的CDN列表到缓存，数量: " + cdnList.size());
            for (int i = 0; i < cdnList.size(); i++) {
                Log.d(TAG, "CDN[" + i + "]: " + cdnList.get(i));
            }
            // A HashSet drops duplicates and the server's order, so getCDNListFromCache may return
            // the entries in any order.
            SPUtil.getInstance(context).putStringSet(KEY_CDN_LIST, new HashSet<>(cdnList));
        } else {
            Log.d(TAG, "服务端返回的CDN列表为空，不保存");
        }
    }

    /**
     * 从缓存中获取服务端返回的CDN列表
     */
    public static ArrayList<String> getCDNListFromCache(Context context) {
        Set<String> set = SPUtil.getInstance(context).getStringSet(KEY_CDN_LIST);
        return new ArrayList<>(set);
    }

    /**
     * 根据主域名查找最佳CDN（在服务端CDN列表中）
     */
    public static String getBestCDNByMainDomain(Context context, String[] cdns) {
        String mainDomain = getBestMainDomainBySP(context);
        long expiredTime = SPUtil.getInstance(context).getLong(KEY_BEST_CDN_EXPIRED_TIME, 0);

        // The main domain shares the single expiry key with the full domain, so setExpiredTime
        // governs both lookups.
        if (mainDomain == null || mainDomain.isEmpty() || System.currentTimeMillis() >= expiredTime) {
            Log.d(TAG, "缓存的主域名已过期或不存在，mainDomain: " + mainDomain + "，过期时间: " + expiredTime);
            return null;
        }

        Log.d(TAG, "查找缓存的主域名: " + mainDomain + "，过期时间: " + expiredTime);
        for (String cdn : cdns) {
            // This is a plain substring test: the first entry in array order that contains the
            // stored domain anywhere in its text wins.
            if (cdn.contains(mainDomain)) {
                Log.d(TAG, "找到匹配的域名: " + cdn);
                return cdn;
            }
        }
        Log.d(TAG, "未找到匹配的域名");
        return null;
    }

    /**
     * 获取缓存中的完整域名（根据过期时间判断）
     */
    public static String getBestCDNByFullDomain(Context context) {
        String fullDomain = getBestFullDomainBySP(context);
        long expiredTime = SPUtil.getInstance(context).getLong(KEY_BEST_CDN_EXPIRED_TIME, 0);
        // Uses the same rule as the main-domain lookup: the cache is valid only while now is
        // strictly before the stored time.
        if (fullDomain != null && !fullDomain.isEmpty() && System.currentTimeMillis() < expiredTime) {
            Log.d(TAG, "获取到有效的缓存域名: " + fullDomain + "，过期时间: " + expiredTime + "，当前时间: " + System.currentTimeMillis());
            return fullDomain;
        }
        Log.d(TAG, "未获取到BEST缓存域名或已过期，fullDomain: " + fullDomain + "，过期时间: " + expiredTime + "，当前时间: " + System.currentTimeMillis());
        return null;
    }

    private static String getBestMainDomainBySP(Context context) {
        return SPUtil.getInstance(context).getString(KEY_BEST_CDN);
    }

    public static String getBestFullDomainBySP(Context context) {
        return SPUtil.getInstance(context).getString(KEY_BEST_FULL_DOMAIN);
    }
}
