/*
 * Fetches the package configuration for the running app from a config server and turns the reply
 * into RootView events, cached CDN settings and a bundle update. There are two request styles. The
 * queryPackageConfig methods try one URL at a time and advance through cached CDN entries,
 * SDK_URL, override URLs and a saved default from a shared failure callback.
 * queryPackageConfigAsync first tries the cached fastest domain, then posts to every candidate URL
 * through FlowHttp. All paths share static state (sdkAddress, the index counters, SDK_URL and
 * session0), so each query resets it before use and overlapping queries would share the same
 * counters. A successful reply saves its init config under KEY_INIT_CND, which getSdkAddress and
 * getHttpPath read on the next query.
 */
package com.lorriria.nt.ability.plugin.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.plugin.log.LogWebsocketService;
import com.lorriria.other.ProgressInfo;
import com.lorriria.util.DeviceUtil;
import com.lorriria.util.DomainOverrideUtil;
import com.lorriria.util.PhoneUtil;
import com.lorriria.util.SPUtil;
import com.lorriria.view.NativeRootView;
import com.lorriria.view.RootView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class FlowGame {
    /**
     * Shared preferences key for the JSON of the last received init config; written by
     * handleQueryPackageConfigResponse and read by getSdkAddress and getHttpPath.
     */
    private static final String KEY_INIT_CND = "Flow_init_cdn";
    /**
     * Base URL used once the cached CDN entries run out; queryInternal appends PATH_URL to it, and
     * the failover path may swap it for an override or the saved default.
     */
    public static String SDK_URL = "";
    /**
     * Set by handleQueryPackageConfigResponse before the status check, so it also holds replies
     * whose status is not success.
     */
    public static QueryPackageBean queryPackageConfigResult;
    private static final String TAG = "FlowGame";
    /**
     * Cached CDN bases for the current query, reloaded from preferences at the start of each
     * sequential or async query.
     */
    private static ArrayList<String> sdkAddress = new ArrayList<>();
    /**
     * Position of the next unused entry in OVERRIDE_SDK_URL_LIST; queryPackageConfig resets it to
     * 0 and post-increments it each time it takes an override.
     */
    private static int overrideIndex = 0;
    /**
     * Attempt counter for the sequential path: values 0 to size-1 select a cached CDN entry, and
     * the value size selects SDK_URL.
     */
    private static int index = 0;
    /**
     * Holds SDK_URL as it was before the first override replaced it; it is only filled when
     * DomainOverrideUtil.ENABLE is set and an override list exists.
     */
    private static String DEFAULT_SDK_URL = "";
    /**
     * Set once the saved default URL has been tried, so the failure callback falls through to
     * reporting the error instead of retrying the default again.
     */
    private static boolean NO_URL_LEFT = false;
    /**
     * When true, the request body gains skipDeviceMatchGameId set to "1".
     */
    public static boolean needSkipGameId = false;

    private static final String PATH_URL = "/pack/queryPackageConfig";

    /**
     * Sent as the mode field when non-empty; set through setGameEnv.
     */
    private static String GAME_ENV = "";

    private static ArrayList<String> OVERRIDE_SDK_URL_LIST;

    /**
     * Random 32-character id regenerated by every query, saved under key_session0, sent in the
     * body and passed along with the init events.
     */
    private static String session0;

    public static String userLanguage = "";

    /**
     * 获取用户本地包配置
     */
    public static void queryPackageConfig(Activity activity, String lastTimeGameId, String userLanguage, RootView.OnInitCallback onInitCallback) {
        // Both counters are reset here, so each call starts the failover chain from the first
        // cached entry and the first override URL.
        overrideIndex = 0;
        // With overrides enabled, the first override takes the place of SDK_URL at once. It is
        // only used after any cached entries fail, because queryInternal prefers sdkAddress while
        // index is below its size.
        if (DomainOverrideUtil.ENABLE && OVERRIDE_SDK_URL_LIST != null && !OVERRIDE_SDK_URL_LIST.isEmpty()) {
            Log.d(TAG, "DomainOverrideUtil.ENABLE为true，默认url: " + SDK_URL);
            DEFAULT_SDK_URL = SDK_URL;
            SDK_URL = OVERRIDE_SDK_URL_LIST.get(overrideIndex++);
            Log.d(TAG, "DomainOverrideUtil已替换默认url为: " + SDK_URL);
        }
        index = 0;
        // Reloaded here so entries saved by a previous successful reply are tried first.
        sdkAddress = getSdkAddress(activity);

        FlowGame.userLanguage = userLanguage;

        String sysLanguage = PhoneUtil.getSystemLanguage(activity);
        String deviceId = PluginMgr.getInstance().onDeviceCallback.result();

        // A new session id is generated per query and persisted before any request goes out, so
        // every retry of this query sends the same value.
        session0 = getSession0();
        SPUtil.getInstance(activity).putString("key_session0",session0);

        FlowHttp.RequestCallback requestCallback = new FlowHttp.RequestCallback() {
            @Override
            public void success(String res) {
                Log.i(TAG, "queryPackageConfig success: "+res);
                // startMs is set once before the first attempt, so this duration covers all failed
                // retries as well as the successful one.
                RecordTimes.endMs = System.currentTimeMillis();

                Gson gson = new Gson();
                handleQueryPackageConfigResponse(activity, res, gson, onInitCallback);
            }

            @Override
            public void fail(String e) {
                Log.e(TAG, "queryPackageConfig fail：" + e);
                // Retry order: cached CDN entries in list order, then SDK_URL once, then the
                // override URLs, then the saved default URL once, then the error is reported. For
                // example, with 2 cached entries and 1 remaining override URL, it tries cdn[0],
                // cdn[1], SDK_URL, the override, then the default.
                index++;
                // index equal to sdkAddress.size() is still allowed: queryInternal then finds no
                // cached entry at that position and uses SDK_URL plus PATH_URL, which is how
                // SDK_URL gets its single try.
                if (index <= sdkAddress.size()) {
                    queryInternal(activity,sysLanguage,deviceId, lastTimeGameId, userLanguage,session0,this);
                } else {
                    // index stays past the cached entries from here on, so each retry below goes
                    // through the SDK_URL branch of queryInternal with the newly assigned SDK_URL.
                    if (OVERRIDE_SDK_URL_LIST != null && OVERRIDE_SDK_URL_LIST.size() > overrideIndex) {
                        SDK_URL = OVERRIDE_SDK_URL_LIST.get(overrideIndex++);
                        Log.d(TAG, "URL加载失败，正在使用DomainOverrideUtil提供的URL进行加载：" + SDK_URL);
                        queryInternal(activity,sysLanguage,deviceId, lastTimeGameId, userLanguage,session0,this);
                    } else {
                        // Skipped when DEFAULT_SDK_URL is empty, which is the case whenever no
                        // override replaced SDK_URL at the start of the query.
                        if (!DEFAULT_SDK_URL.isEmpty() && !NO_URL_LEFT) {
                            Log.e(TAG, "DomainOverrideUtil提供的URL与缓存的URL全部失败，回退到默认URL：" + DEFAULT_SDK_URL);
                            // Set before the retry so that if the default also fails, this branch
                            // is not taken again and the error is reported.
                            NO_URL_LEFT = true;
                            SDK_URL = DEFAULT_SDK_URL;
                            queryInternal(activity,sysLanguage,deviceId, lastTimeGameId, userLanguage,session0,this);
                        } else {
                            Log.i(TAG, "getBestFullDomainBySP(activity)--> "+BestCDNUtil.getBestFullDomainBySP(activity));
                            // This final failure passes the stored best domain along with the
                            // error, while the async path's failure event leaves it out.
                            RootView.emitter.emit(RootView.Data_initReact.EVENT, new RootView.Data_initReact(activity, e, null, BestCDNUtil.getBestFullDomainBySP(activity),session0));
                            RootView.emitter.emit(NativeRootView.Data_loadError.EVENT, new NativeRootView.Data_loadError(activity, e));
                            if (onInitCallback != null) {
                                onInitCallback.finish();
                            }
                        }
                    }
                }
            }
        };

        RecordTimes.startMs = System.currentTimeMillis();
        // The first attempt runs with index 0, so it uses the first cached CDN entry when one
        // exists, otherwise SDK_URL.
        queryInternal(activity,sysLanguage,deviceId, lastTimeGameId, userLanguage,session0,requestCallback);
    }

    /**
     * Same as the full overload with no data callback, so a success is handled by
     * handleQueryPackageConfigResponse.
     */
    public static void queryPackageConfigAsync(Activity activity, String deviceId, String lastTimeGameId, String userLanguage, RootView.OnInitCallback onInitCallback) {
        queryPackageConfigAsync(activity, deviceId, lastTimeGameId, userLanguage, onInitCallback, null);
    }

    /**
     * 多域名并发请求方式
     * 使用okhttpRequestPostAsync进行多域名并发请求
     */
    public static void queryPackageConfigAsync(Activity activity, String deviceId, String lastTimeGameId, String userLanguage, RootView.OnInitCallback onInitCallback, RootView.OnInitWithDataCallback onInitWithDataCallback) {
        Log.i(TAG, "开始执行多域名并发请求");
        
        // 1. 构建sdkAddress域名列表
        sdkAddress = getSdkAddress(activity);
        List<String> urlList = new ArrayList<>();
        
        if (!sdkAddress.isEmpty()) {
            // 使用缓存的SDK地址列表
            Log.i(TAG, "使用缓存的SDK地址列表，数量: " + sdkAddress.size());
            urlList.addAll(sdkAddress);
        } else if (OVERRIDE_SDK_URL_LIST != null && !OVERRIDE_SDK_URL_LIST.isEmpty()) {
            // 使用覆盖的SDK地址列表
            Log.i(TAG, "使用覆盖的SDK地址列表，数量: " + OVERRIDE_SDK_URL_LIST.size());
            urlList.addAll(OVERRIDE_SDK_URL_LIST);
        } else {
            // 使用默认URL
            Log.i(TAG, "没有可用的SDK地址列表，使用默认URL: " + SDK_URL);
            urlList.add(SDK_URL);
        }
        
        // 2. 为每个域名添加完整路径
        Log.i(TAG, "并发请求的URL数量: " + urlList.size());
        // Normalises each base to end in PATH_URL, in place. For example a base ending in "/" such
        // as "host/" becomes "host/pack/queryPackageConfig", and "host" gets the full
        // "/pack/queryPackageConfig" appended, so no double slash appears.
        for (int i = 0; i < urlList.size(); i++) {
            String baseUrl = urlList.get(i);
            String url;
            
            // 避免重复添加路径
            if (baseUrl.endsWith(PATH_URL)) {
                url = baseUrl; // 已经包含路径，直接使用
                Log.i(TAG, "URL[" + i + "](已包含路径): " + url);
            } else {
                // 不包含路径，需要添加
                if (baseUrl.endsWith("/")) {
                    url = baseUrl + PATH_URL.substring(1); // 去掉开头的斜杠
                } else {
                    url = baseUrl + PATH_URL;
                }
                urlList.set(i, url); // 更新URL列表
                Log.i(TAG, "URL[" + i + "]: " + url);
            }
        }
        
        // 3. 生成session0
        session0 = getSession0();
        Log.i(TAG, "生成的session0: " + session0);
        SPUtil.getInstance(activity).putString("key_session0", session0);
        
        // 4. 提取请求体逻辑，便于复用
        JSONObject jsonBody = buildQueryPackageConfigBody(activity, lastTimeGameId, userLanguage, deviceId, session0, GAME_ENV, needSkipGameId);
        Log.i(TAG, "请求体: " + jsonBody.toString());
        
        // 创建请求体
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonBody.toString());
        
        // 5. 从BestCDNUtil获取最快的域名，并使用它发起请求
        // 定义动态请求回调，根据传入的回调类型处理不同的回调
        FlowHttp.RequestCallback requestCallback = new FlowHttp.RequestCallback() {
            @Override
            public void success(String res) {
                Log.i(TAG, "queryPackageConfigAsync 请求成功: "+res);
                // 记录当前使用的最快域名
                String bestDomain = BestCDNUtil.CURRENT_USING_CDN;
                Log.i(TAG, "使用的最快域名: " + bestDomain);
                
                RecordTimes.endMs = System.currentTimeMillis();
                Log.i(TAG, "请求耗时: " + (RecordTimes.endMs - RecordTimes.startMs) + "ms");
                
                Gson gson = new Gson();
                
                // 根据传入的回调类型处理响应
                if (onInitWithDataCallback != null) {
                    // 包含数据的回调，传递完整响应
                    finishWithData(res, onInitWithDataCallback);
                } else {
                    // 标准处理流程
                    handleQueryPackageConfigResponse(activity, res, gson, onInitCallback);
                }
            }

            @Override
            public void fail(String e) {
                Log.e(TAG, "queryPackageConfigAsync 请求失败: "+e);
                // 重置缓存的过期时间
                BestCDNUtil.setExpiredTime(activity, -1);
                // This failure event uses the constructor without a best domain, unlike the
                // sequential path.
                RootView.emitter.emit(RootView.Data_initReact.EVENT, new RootView.Data_initReact(activity, e, null, session0));
                RootView.emitter.emit(NativeRootView.Data_loadError.EVENT, new NativeRootView.Data_loadError(activity, e));
                
                // When both callbacks are given, both are told about the failure, the data
                // callback with the message "Data error".
                if (onInitWithDataCallback != null) {
                    onInitWithDataCallback.finish("Data error", null);
                }
                if (onInitCallback != null) {
                    onInitCallback.finish();
                }
            }
        };
        
        // 使用历史最快域名发起请求
        String bestFullDomainBySP = BestCDNUtil.getBestCDNByFullDomain(activity);
        if (bestFullDomainBySP != null) {
            // 检查URL是否已经包含路径，避免重复添加
            String finalUrl;
            // Checking against the path without its leading slash also matches URLs that end with
            // the full PATH_URL, since the full path ends with the same text.
            if (bestFullDomainBySP.endsWith(PATH_URL.substring(1))) {
                finalUrl = bestFullDomainBySP; // 已经包含路径，直接使用
            } else {
                // 不包含路径，需要添加
                if (bestFullDomainBySP.endsWith("/")) {
                    finalUrl = bestFullDomainBySP + PATH_URL.substring(1); // 去掉开头的斜杠
                } else {
                    finalUrl = bestFullDomainBySP + PATH_URL;
                }
            }
            
            RecordTimes.startMs = System.currentTimeMillis();
            Log.i(TAG, "使用缓存的最快域名: " + finalUrl);
            // The last argument is a second callback whose fail handler starts the concurrent
            // fallback; its success handler only logs.
            FlowHttp.okhttpRequestPost(activity, finalUrl, body, requestCallback, new FlowHttp.RequestCallback() {
                @Override
                public void success(String res) {
                    Log.e(TAG, "不会调用");
                }

                @Override
                public void fail(String e) {
                    Log.e(TAG, "历史域名连接失败: "+e);
                    Log.e(TAG, "重新并发请求所有域名");
                    // 重置缓存的过期时间
                    BestCDNUtil.setExpiredTime(activity, -1);
                    RecordTimes.startMs = System.currentTimeMillis();
                    // urlList already carries the full path for each entry, and the same body and
                    // final callback are reused, so any failure of this concurrent request goes to
                    // the fail handler above.
                    FlowHttp.okhttpRequestPostAsync(activity, urlList, body, requestCallback);
                }
            });
        } else {
            Log.i(TAG, "没有缓存的最快域名，开始并发请求所有域名");
            RecordTimes.startMs = System.currentTimeMillis();
            FlowHttp.okhttpRequestPostAsync(activity, urlList, body, requestCallback);
        }
    }

    /**
     * 启动ChatClientService（日志连接服务）
     *
     * @param context       Activity上下文
     * @param logDomain     日志服务器域名
     * @param debugKey      调试密钥
     */
    private static void startChatClientService(Activity context,
                                               String logDomain,
                                               String debugKey) {
        // Starts LogWebsocketService with the log domain and debug key as extras; it is only
        // called when a reply enables remote debugging and its expiry is still in the future.
        Intent intent = new Intent(context, LogWebsocketService.class);
        intent.putExtra("log_domain", logDomain);
        intent.putExtra("debug_key", debugKey);
        context.startService(intent);
    }

    /**
     * 获取缓存的sdk mgr地址列表
     */
    private static ArrayList<String> getSdkAddress(Context context) {
        // Returns a fresh list, left empty when nothing is stored, the stored config parses to
        // null, or its CDN list is null or empty.
        ArrayList<String> sdkAddress = new ArrayList<>();
        String config = SPUtil.getInstance(context).getString(KEY_INIT_CND);
        if (!TextUtils.isEmpty(config)) {
            Gson gson = new Gson();
            QueryPackageBean.InitConfig initConfig = gson.fromJson(config, QueryPackageBean.InitConfig.class);
            if (initConfig != null) {
                if (initConfig.getCdnList() != null && initConfig.getCdnList().size() > 0) {
                    sdkAddress.addAll(initConfig.getCdnList());
                }
            }
        }
        return sdkAddress;
    }

    /**
     * Returns the path from the stored init config when it is non-empty, otherwise PATH_URL.
     */
    private static String getHttpPath(Context context) {
        String config = SPUtil.getInstance(context).getString(KEY_INIT_CND);
        if (!TextUtils.isEmpty(config)) {
            Gson gson = new Gson();
            QueryPackageBean.InitConfig initConfig = gson.fromJson(config, QueryPackageBean.InitConfig.class);
            if (initConfig != null) {
                if (!TextUtils.isEmpty(initConfig.getPath())) {
                    return initConfig.getPath();
                }
            }
        }
        return PATH_URL;
    }

    /**
     * Builds the URL for the current index and the request body, then sends a single POST whose
     * result goes to requestCallback. The failure handlers in the query methods call this again
     * with the same arguments after moving index or SDK_URL.
     */
    private static void queryInternal(Context context, String sysLanguage, String deviceId, String lastTimeGameId, String userLanguage, String session0, FlowHttp.RequestCallback requestCallback) {
        String url_ = "";
        // The index bound guards the step where index equals the list size; that attempt and every
        // later one fall through to SDK_URL.
        if (!sdkAddress.isEmpty() && index < sdkAddress.size()) {
            String httpPath = getHttpPath(context);
            // The cached base and path are joined as they are, with no slash handling, unlike the
            // async path.
            url_ = sdkAddress.get(index) + httpPath;
        } else {
            //本地缓存的地址，第一次都是为空，所以本地域名拼接path
            url_ = SDK_URL + PATH_URL;
        }
        Log.i(TAG, "queryInternal url : " + url_);
        JSONObject json = new JSONObject();
        // Any exception while filling the body is printed and the request is still sent with the
        // fields added before it.
        try {
            String packageName = context.getPackageName();
            // 开发者设置为渠道包
            if (PluginMgr.getInstance().onChannelPackNameCallback != null) {
                packageName = PluginMgr.getInstance().onChannelPackNameCallback.result();
            }
            Log.i(TAG, "queryInternal packageName : " + packageName);
            Log.i(TAG, "queryInternal GAME_ENV : " + GAME_ENV);
            json.put("packageName", packageName);
            json.put("language", "zh");
            json.put("platform", "android");
            json.put("userParams", true);
            json.put("sysLanguage", sysLanguage);
            json.put("userLanguage", userLanguage);
            json.put("simCountryCode", PhoneUtil.getSimCountryIso(context));
            json.put("networkCountryCode", PhoneUtil.getNetworkCountryIso(context));
            json.put("version", getVersionNum(context));
            json.put("deviceId", deviceId);
            json.put("lastTimeGameId", lastTimeGameId);
            if (needSkipGameId) {
                json.put("skipDeviceMatchGameId", "1");
            }
            if (!GAME_ENV.isEmpty()) {
                json.put("mode", GAME_ENV);
            }
            json.put("session0", session0);
            json.put("timeZone", DeviceUtil.getTimeZone());
            json.put("egretNativeSupportVersion", "2.0.2");
            JSONObject equipmentInfo = new JSONObject();
            equipmentInfo.put("equipmentModel", DeviceUtil.getPhoneModel());
            equipmentInfo.put("equipmentBrand", DeviceUtil.getPhoneBrand());
            equipmentInfo.put("os", "android");
            equipmentInfo.put("osVersion", DeviceUtil.getBuildVersion());
            equipmentInfo.put("cpuType", DeviceUtil.getDeviceCpu());
            equipmentInfo.put("ram", DeviceUtil.getDeviceRam(context));
            equipmentInfo.put("screenHeight", String.valueOf(DeviceUtil.deviceHeight(context)));
            equipmentInfo.put("screenWidth", String.valueOf(DeviceUtil.deviceWidth(context)));
            equipmentInfo.put("netWorkType", DeviceUtil.getDeviceNetworkType(context));
            json.put("equipmentInfo", equipmentInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        FlowHttp.okhttpRequestPost(context, url_, requestBody, requestCallback);
    }

    /**
     * Joins the first three dot-separated parts of the version name, padding the second and third
     * to three digits: "1.2.3" gives "1" + "002" + "003" = "1002003", and "2.10.100" gives
     * "2010100". A name with fewer than three parts makes the array access throw; parts after the
     * third are ignored.
     */
    private static String getVersionNum(Context context) {
        //第二、三段版本号补齐为三位
        String versionName = DeviceUtil.getAppVersionName(context);
        String[] items = versionName.split("\\.");
        String num0 = items[0];
        String num1 = items[1];
        num1 = getVersionCode(num1);
        String num2 = items[2];
        num2 = getVersionCode(num2);
        return num0 + num1 + num2;
    }

    /**
     * Left-pads one or two characters with zeros to three characters; strings of any other length,
     * including empty or four or more characters, are returned unchanged.
     */
    private static String getVersionCode(String num) {
        switch (num.length()) {
            case 1:
                num = "00" + num;
                break;
            case 2:
                num = "0" + num;
                break;
        }
        return num;
    }

    /**
     * Picks 32 characters from a 36-symbol alphabet with SecureRandom, giving 36^32 possible ids,
     * about 165 bits.
     */
    private static String getSession0() {
        char[] seedChars = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y',
                'Z'};
        int number = 32;
        final SecureRandom random = new SecureRandom();
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number; i++) {
            //从seedChars中选择了一个随机字符，并追加到builder中
            builder.append(seedChars[random.nextInt(seedChars.length)]);
        }
        return builder.toString();
    }

    //设置游戏环境,非空时作为请求的mode参数
    public static void setGameEnv(String env) {
        // The value is read when a body is built; an empty string leaves mode out. A null value
        // would make the isEmpty check throw inside the body's try block and drop the fields that
        // follow it.
        GAME_ENV = env;
    }

    //设置覆盖的SDK URL列表
    public static void setOverrideSdkUrlList(ArrayList<String> urlList) {
        // The list is stored as given, not copied, and is read by both request styles when they
        // pick URLs.
        OVERRIDE_SDK_URL_LIST = urlList;
    }

    /**
     * 获取用户本地包配置根据用户渠道
     * 对外提供初始化数据
     */
    public static void queryPackageConfigWithData(Activity activity, String lastTimeGameId, String userLanguage, RootView.OnInitWithDataCallback onInitCallback) {
        // Uses the same cached-entry-then-SDK_URL walk as queryPackageConfig, but does not reset
        // overrideIndex or touch SDK_URL, and has no override or default fallback.
        index = 0;
        sdkAddress = getSdkAddress(activity);
        String sysLanguage = PhoneUtil.getSystemLanguage(activity);
        String deviceId = PluginMgr.getInstance().onDeviceCallback.result();

        session0 = getSession0();
        SPUtil.getInstance(activity).putString("key_session0",session0);

        FlowHttp.RequestCallback requestCallback = new FlowHttp.RequestCallback() {
            @Override
            public void success(String res) {
                finishWithData(res, onInitCallback);
            }

            @Override
            public void fail(String e) {
                index++;
                // After the cached entries and one SDK_URL attempt have failed, the last error
                // message goes to the callback with no data.
                if (index <= sdkAddress.size()) {
                    queryInternal(activity,sysLanguage,deviceId, lastTimeGameId, userLanguage,session0, this);
                } else {
                    if (onInitCallback != null) {
                        onInitCallback.finish(e, null);
                    }
                }
            }
        };
        queryInternal(activity,sysLanguage,deviceId, lastTimeGameId, userLanguage,session0, requestCallback);
    }

    /**
     * 构建查询包配置的请求体
     * @param context Activity上下文
     * @param lastTimeGameId 上次游戏ID
     * @param userLanguage 用户语言
     * @param deviceId 设备ID
     * @param session0 会话ID
     * @param gameEnv 游戏环境
     * @param needSkipGameId 是否需要跳过游戏ID匹配
     * @return 构建好的JSON请求体
     */
    private static JSONObject buildQueryPackageConfigBody(Context context, String lastTimeGameId, String userLanguage, 
                                              String deviceId, String session0, String gameEnv, boolean needSkipGameId) {
        // Fills the same fields as queryInternal, but reads the system language itself and takes
        // the environment and skip flag as arguments instead of the statics.
        JSONObject json = new JSONObject();
        try {
            String packageName = context.getPackageName();
            // 开发者设置为渠道包
            if (PluginMgr.getInstance().onChannelPackNameCallback != null) {
                packageName = PluginMgr.getInstance().onChannelPackNameCallback.result();
            }
            json.put("packageName", packageName);
            json.put("language", "zh");
            json.put("platform", "android");
            json.put("userParams", true);
            json.put("sysLanguage", PhoneUtil.getSystemLanguage(context));
            json.put("userLanguage", userLanguage);
            json.put("simCountryCode", PhoneUtil.getSimCountryIso(context));
            json.put("networkCountryCode", PhoneUtil.getNetworkCountryIso(context));
            json.put("version", getVersionNum(context));
            json.put("deviceId", deviceId);
            json.put("lastTimeGameId", lastTimeGameId);
            if (needSkipGameId) {
                json.put("skipDeviceMatchGameId", "1");
            }
            if (!gameEnv.isEmpty()) {
                json.put("mode", gameEnv);
            }
            json.put("session0", session0);
            json.put("timeZone", DeviceUtil.getTimeZone());
            json.put("egretNativeSupportVersion", "2.0.2");
            JSONObject equipmentInfo = new JSONObject();
            equipmentInfo.put("equipmentModel", DeviceUtil.getPhoneModel());
            equipmentInfo.put("equipmentBrand", DeviceUtil.getPhoneBrand());
            equipmentInfo.put("os", "android");
            equipmentInfo.put("osVersion", DeviceUtil.getBuildVersion());
            equipmentInfo.put("cpuType", DeviceUtil.getDeviceCpu());
            equipmentInfo.put("ram", DeviceUtil.getDeviceRam(context));
            equipmentInfo.put("screenHeight", String.valueOf(DeviceUtil.deviceHeight(context)));
            equipmentInfo.put("screenWidth", String.valueOf(DeviceUtil.deviceWidth(context)));
            equipmentInfo.put("netWorkType", DeviceUtil.getDeviceNetworkType(context));
            json.put("equipmentInfo", equipmentInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The raw reply goes to the callback when its status is success with data, else "Data_err". */
    private static void finishWithData(String res, RootView.OnInitWithDataCallback onInitCallback) {
        // Unlike handleQueryPackageConfigResponse, this only parses the status; it emits no
        // events, saves nothing and leaves queryPackageConfigResult unchanged.
        QueryPackageBean queryPackageBean = new Gson().fromJson(res, QueryPackageBean.class);
        if ("success".equals(queryPackageBean.getStatus()) && queryPackageBean.getData() != null) {
            if (onInitCallback != null) {
                onInitCallback.finish("", res);
            }
        } else {
            if (onInitCallback != null) {
                onInitCallback.finish("Data_err", null);
            }
        }
    }

    /**
     * Parses the reply and drives the startup sequence. On success it emits progress 11 and the
     * raw reply first, then applies the CDN settings, then emits progress 30 and the init event
     * (before or after the bundle update, depending on the update mode). After that it saves the
     * init config, loads the loading image, may start debug logging, shows the age notice, and
     * passes on the customer config and game id.
     */
    private static void handleQueryPackageConfigResponse(Activity activity, String res, Gson gson, RootView.OnInitCallback onInitCallback) {
        QueryPackageBean queryPackageBean = gson.fromJson(res, QueryPackageBean.class);
        queryPackageConfigResult = queryPackageBean;
        if ("success".equals(queryPackageBean.getStatus()) && queryPackageBean.getData() != null) {
            QueryPackageBean.DataDTO data = queryPackageBean.getData();
            RootView.emitter.emit(RootView.Data_updateProgressView.EVENT, new RootView.Data_updateProgressView(activity, 11, "", ""));
            RootView.emitter.emit(RootView.Data_querySuccess.EVENT, new RootView.Data_querySuccess(activity, "", res));
            if (data != null) {
                if (data.getInitConfig() != null) {
                    // The server expire time replaces the cached one. Without an init config, the
                    // expiry is 86400 s from now, which is 24 hours.
                    BestCDNUtil.setExpiredTime(activity,data.getInitConfig().getExpireTime());
                    BestCDNUtil.setCDNListFromServer(activity,data.getInitConfig().getCdnList());
                }else{
                    BestCDNUtil.setExpiredTime(activity,86400);
                }
                if (data.getBundleConfig() != null) {
                    QueryPackageBean.BundleConfig bundleConfig = queryPackageBean.getData().getBundleConfig();
                    Plugin_game.Opt_updateBundle opt_updateBundle = new Plugin_game.Opt_updateBundle();
                    opt_updateBundle.cdnList = bundleConfig.getCdnList();
                    opt_updateBundle.path = bundleConfig.getPath();
                    opt_updateBundle.updateTimeOut = bundleConfig.getUpdateTimeOut();
                    // A try count of zero or less from the server becomes 2; the connect timeout
                    // is always 10 s (10*1000 ms).
                    opt_updateBundle.tryCount = bundleConfig.getTryCount() > 0 ? bundleConfig.getTryCount() : 2;//未配置时默认重试2次
                    opt_updateBundle.connectTimeout = 10*1000;
                    opt_updateBundle.updateMode = bundleConfig.getUpdateMode();
                    final boolean isImmediate = "immediate".equals(opt_updateBundle.updateMode);
                    Log.i(TAG, "isImmediate--> "+isImmediate);
                    // In immediate mode, progress 30, the init event and the finish callback wait
                    // until the bundle update reports back.
                    if(isImmediate) {
                        RnCodePush.getInstance().updateBundle(activity, opt_updateBundle, new Callback<Plugin_game.Result_updateBundle>() {
                            @Override
                            protected void onHandler(Msg msg, Plugin_game.Result_updateBundle data) {
                                RootView.emitter.emit(RootView.Data_updateProgressView.EVENT, new RootView.Data_updateProgressView(activity, 30, "", ""));
                                RootView.emitter.emit(RootView.Data_initReact.EVENT, new RootView.Data_initReact(activity, null, res, BestCDNUtil.getBestFullDomainBySP(activity),session0));
                                if (onInitCallback != null) {
                                    onInitCallback.finish();
                                }
                            }
                        }, (ProgressInfo info) -> {
                            RootView.emitter.emit(RootView.Data_updateBundleProgress.EVENT,
                                    new RootView.Data_updateBundleProgress(activity, info));
                        });
                    } else {
                        // In the other modes the app is initialised first and the bundle update
                        // runs afterwards with no completion callback; only progress events are
                        // emitted.
                        RootView.emitter.emit(RootView.Data_updateProgressView.EVENT, new RootView.Data_updateProgressView(activity, 30, "", ""));
                        RootView.emitter.emit(RootView.Data_initReact.EVENT, new RootView.Data_initReact(activity, null, res, BestCDNUtil.getBestFullDomainBySP(activity),session0));
                        if (onInitCallback != null) {
                            onInitCallback.finish();
                        }
                        RnCodePush.getInstance().updateBundle(activity, opt_updateBundle, null, (ProgressInfo info) -> {
                            RootView.emitter.emit(RootView.Data_updateBundleProgress.EVENT,
                                    new RootView.Data_updateBundleProgress(activity, info));
                        });
                    }
                }else{
                    RootView.emitter.emit(RootView.Data_updateProgressView.EVENT, new RootView.Data_updateProgressView(activity, 30, "", ""));
                    RootView.emitter.emit(RootView.Data_initReact.EVENT, new RootView.Data_initReact(activity, null, res, BestCDNUtil.getBestFullDomainBySP(activity),session0));
                    if (onInitCallback != null) {
                        onInitCallback.finish();
                    }
                }
                if (data.getInitConfig() != null) {
                    // Saved after the init event has been emitted, so the new CDN list and path
                    // are used by the next query's getSdkAddress and getHttpPath, not by this one.
                    String initCdnJson = gson.toJson(data.getInitConfig());
                    SPUtil.getInstance(activity).putString(KEY_INIT_CND, initCdnJson);
                }
                if (data.getAppConfig() != null) {
                    LoadImage.saveImage(activity, data.getAppConfig().getAppLoadPageUrl(), (View view) -> {
                        RootView.emitter.emit(RootView.Data_loadImage.EVENT, new RootView.Data_loadImage(activity));
                    });
                    
                    // 处理ntDebug配置
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        QueryPackageBean.AppConfig.NtDebugConfig ntDebugConfig = data.getAppConfig().getNtDebugConfig();
                        if (ntDebugConfig != null && 
                            ntDebugConfig.isOpenNtDebug() && 
                            ntDebugConfig.getDebugExpireTime() * 1000L > System.currentTimeMillis()) {
                            // 启动日志连接服务
                            startChatClientService(activity, ntDebugConfig.getLogDomain(), ntDebugConfig.getDebugKey());
                        }
                    }
                }
                // The notice with the alternate loading image takes priority; the plain age notice
                // is shown only when the first switch is not 1.
                if (data.getSwitches().getShowVerEighteenAgeTips() == 1) {
                    // getIdentifier returns 0 when no mipmap of that name exists in the app
                    // package.
                    int resId = activity.getResources().getIdentifier("loading_vie_aud", "mipmap", activity.getPackageName());
                    RootView.emitter.emit(RootView.Data_loadImage.EVENT, new RootView.Data_loadImage(activity, resId));
                    RootView.emitter.emit(RootView.Data_showR18Float.EVENT, new RootView.Data_showR18Float(activity, R.layout.layout_r18_float_vie_aud));
                }else if (data.getSwitches().getShowEighteenAgeTips() == 1) {
                    RootView.emitter.emit(RootView.Data_showR18Float.EVENT, new RootView.Data_showR18Float(activity, R.layout.layout_r18_float));
                }
                QueryPackageBean.DataDTO.CustomerConfig customerConfig = data.getCustomerConfig();
                if (customerConfig != null) {
                    String lang = customerConfig.getCustomerLang();
                    String[] configDatas = customerConfig.getCdnList();
                    // A missing CDN list is replaced by an empty array, so the config event always
                    // carries a non-null array.
                    if (configDatas == null) {
                        configDatas = new String[0];
                    }
                    SPUtil.getInstance(activity).putString("customer_lang", lang);
                    RootView.emitter.emit(RootView.Data_ConfigData.EVENT, new RootView.Data_ConfigData(activity, lang, configDatas));
                }
                if (data.getGameConfig() != null) {
                    SPUtil.getInstance(activity).putInt("game_id", data.getGameConfig().getGameId());
                }
            }
        } else {
            // A reply without success status or data emits the init event with "Data error" and no
            // best domain, and still calls the finish callback.
            RootView.emitter.emit(RootView.Data_initReact.EVENT, new RootView.Data_initReact(activity, "Data error", null,session0));
            if (onInitCallback != null) {
                onInitCallback.finish();
            }
        }
    }

    /**
     * Returns the id from the most recent query, or null if no query has run since the class was
     * loaded.
     */
    public static String getSession() { return session0; }
}
