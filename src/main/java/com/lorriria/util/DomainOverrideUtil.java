package com.lorriria.util;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 域名列表覆盖工具类
 */
public class DomainOverrideUtil {

    public static boolean ENABLE = false;

    private static final String TAG = "DomainOverrideUtil";

    private static final String FILE_NAME = "domainList.json";

    //查找没有的时区，则使用default下的SDK列表
    private static final String DEFAULT_NAME = "default";
    /**
     * Cached only after a parse that yields non-null; read or parse failures return a fresh empty
     * DomainList without caching, so the next call retries the asset.
     */
    private DomainList mDomainList;

    private Application mContext;

    private DomainOverrideUtil() {
        Log.d(TAG, "域名覆盖工具初始化");
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        static final DomainOverrideUtil instance = new DomainOverrideUtil();
    }

    public static DomainOverrideUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 从json文件读取配置
     */
    private String getConfigFromJson(){
        StringBuilder builder = new StringBuilder();
        // Requires init() to have been called first; otherwise mContext is null.
        AssetManager manager = mContext.getAssets();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(FILE_NAME), StandardCharsets.UTF_8));
            String line;
            while((line = reader.readLine()) != null) {
                // readLine drops line breaks and the lines are joined with no separator, which is
                // harmless for JSON whitespace.
                builder.append(line);
            }
            reader.close();
            Log.d(TAG, "读取json文件成功");
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "读取json文件失败");
            e.printStackTrace();
            // null tells getDomainList the asset could not be read.
            return null;
        }
    }

    public void init(Application context) {
        mContext = context;
    }

    /**
     * Returns the cached list when present. If the file is empty, Gson yields null, nothing is
     * cached, and this method returns null.
     */
    public DomainList getDomainList() {
        if (mDomainList != null) {
            return mDomainList;
        }

        String config = getConfigFromJson();
        if (config == null) {
            Log.e(TAG, "获取配置文件失败，返回空列表");
            return new DomainList();
        }

        try {
            Gson gson = new Gson();
            // On JsonSyntaxException the assignment never happens, so mDomainList keeps its
            // previous value.
            mDomainList = gson.fromJson(config, DomainList.class);
            if (mDomainList != null) {
                Log.d(TAG, "解析domainList.json成功");
                // 打印当前时区对应的SDK URL列表
                String timeZoneName = DeviceUtil.getTimeZoneName();
                ArrayList<String> sdkUrlList = mDomainList.getSdkListByTimeZoneName(timeZoneName);
                Log.d(TAG, "当前时区: " + timeZoneName + ", 解析到的SDK URL列表: " + sdkUrlList);
                Log.d(TAG, "SDK URL数量: " + (sdkUrlList != null ? sdkUrlList.size() : 0));
                if (sdkUrlList != null && !sdkUrlList.isEmpty()) {
                    for (int i = 0; i < sdkUrlList.size(); i++) {
                        Log.d(TAG, "SDK URL[" + i + "]: " + sdkUrlList.get(i));
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "解析json失败，json文件格式不正确！", e);
            return new DomainList();
        }

        return mDomainList;
    }

    /**
     * Gson maps the top-level "sdk" and "customerService" objects by field name. Each maps a
     * time-zone name, or "default", to an array of URLs.
     */
    public static class DomainList {

        private HashMap<String, ArrayList<String>> sdk;

        private HashMap<String, ArrayList<String>> customerService;


        /**
         * Never returns null; a missing "sdk" gives a new empty map that is not stored.
         */
        public HashMap<String, ArrayList<String>> getSdk() {
            return sdk != null ? sdk : new HashMap<>();
        }

        /**
         * 根据timeZoneName获取SDK的域名列表
         * @param timeZoneName 时区名称，如 "Asia/Shanghai"
         * @return SDK的域名列表
         */
        public ArrayList<String> getSdkListByTimeZoneName(String timeZoneName) {
            // Lookup order is exact time zone, then "default", then an empty list. E.g.
            // "Asia/Tokyo" with no key of its own gets the "default" list. A zone present with []
            // returns [] and does not fall back.
            ArrayList<String> sdkList = getSdk().get(timeZoneName);
            if (sdkList == null) {
                sdkList = getSdk().get(DEFAULT_NAME);
                if (sdkList == null) {
                    sdkList = new ArrayList<>();
                }
            }
            Log.d(TAG, "getSdkListByTimeZoneName, timeZoneName: " + timeZoneName + ", SDKList: " + sdkList);
            return sdkList;
        }

        /**
         * 根据获取当前时区的SDK列表
         * @return SDK的域名列表
         */
        public ArrayList<String> getSdkListByCurrentTimeZone () {
            String timeZoneName = DeviceUtil.getTimeZoneName();
            return getSdkListByTimeZoneName(timeZoneName);
        }

        public HashMap<String, ArrayList<String>> getCustomerService() {
            // Never returns null; same fallback rules as getSdk.
            return customerService != null ? customerService : new HashMap<>();
        }

        /**
         * 根据timeZoneName获取客服的域名列表
         * @param timeZoneName 时区名称，如 "Asia/Shanghai"
         * @return 客服的域名列表
         */
        public ArrayList<String> getCustomerServiceListByTimeZoneName(String timeZoneName) {
            ArrayList<String> csList = getCustomerService().get(timeZoneName);
            if (csList == null) {
                csList = getCustomerService().get(DEFAULT_NAME);
                if (csList == null) {
                    csList = new ArrayList<>();
                }
            }
            Log.d(TAG, "getCustomerServiceListByTimeZoneName, timeZoneName: " + timeZoneName + ", CustomerServiceList: " + csList);
            return csList;
        }

        /**
         * 根据获取当前时区的客服列表
         * @return 客服的域名列表
         */
        public ArrayList<String> getCustomerServiceListByCurrentTimeZone() {
            String timeZoneName = DeviceUtil.getTimeZoneName();
            return getCustomerServiceListByTimeZoneName(timeZoneName);
        }
    }
}
