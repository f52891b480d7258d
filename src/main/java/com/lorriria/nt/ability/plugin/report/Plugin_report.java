/*
 * Declares the report plugin's four api names, registers its four adapters in a fixed order, and
 * defines the option and result holders exchanged with them. Opt_send is one flat holder for every
 * adapter's event fields, grouped by the adapter that reads them. Result fields have package
 * access and are set only through their constructors.
 */
package com.lorriria.nt.ability.plugin.report;

import com.google.gson.JsonElement;
import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.report.bean.ReyunGetParam;

import java.util.ArrayList;
import java.util.Map;

/**
 * Plugin "report": attribution and analytics events. apiList is the union of the apis of its
 * adapters (toutiao, tiktok, adjust, chuxin); each adapter declares the subset it implements.
 */
public class Plugin_report extends Plugin<Plugin_report.Config> {

    public Plugin_report() {
        name = "report";
        version = "1.0.0";
        apiList.add("send");
        apiList.add("sendAd");
        apiList.add("get");
        apiList.add("addSessionCallbackParameter");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> adapters) {
        super.onPrepareAdapters2Register(adapters);
        // Appended in this order after whatever the base class adds.
        adapters.add(new ToutiaoAdapter_report());
        adapters.add(new TiktokAdapter_report());
        adapters.add(new AdjustAdapter_report());
        adapters.add(new ChuxinAdapter_report());
    }

    public static class Config {
    }

    /** One event; each adapter reads its own fields. */
    public static class Opt_send {
        // toutiao
        public boolean logEnable;
        public boolean enablePlay;
        public boolean oaidEnable;
        public String toutiaoType;
        public String registerMode;
        public String loginMode;
        public String contentType;
        public String contentName;
        public String contentId;
        public int contentNum;
        public String paymentChannel;
        public String currency;
        public boolean isSuccess;
        public int currencyAmount;
        // toutiao and tiktok
        public String accountId;
        // tiktok
        public String tiktokType;
        public String roleId;
        /**
         * A long, wide enough for millisecond timestamps.
         */
        public long lastLoginTime;
        public String orderId;
        public int amount;
        public String productId;
        public String productName;
        public String productDesc;
        // chuxin
        public String eventType;
        public Data data;
        // adjust
        public String appToken;
        public boolean enableDeeplink;
        public String eventToken;
        /**
         * A string-to-string map read by the adjust adapter together with eventToken.
         */
        public Map<String, String> cbParam;
    }

    /** The chuxin adapter's event data. */
    public static class Data {
        public String roleId;
        public String roleName;
        public String roleLevel;
        public String customKey;
        /**
         * A Gson JsonElement, so it may hold any JSON value: object, array, primitive or JSON
         * null.
         */
        public JsonElement customValue;
    }

    public static class Result_send {
        /**
         * Neither field has an accessor. The one-argument constructor leaves msg null.
         */
        int status;
        String msg;

        public Result_send(int status) {
            this.status = status;
        }

        public Result_send(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    /**
     * Like Opt_get and Opt_addSessionCallbackParameter, this repeats appToken and enableDeeplink.
     * Each call therefore carries them itself, since Config holds nothing.
     */
    public static class Opt_sendAd {
        public String appToken;
        public boolean enableDeeplink;
        /**
         * A double, so fractional ad revenue such as 0.0125 fits.
         */
        public double revenue;
        public String currency;
        public String networkName;
        public String adUnitId;
        public String placement;
    }

    public static class Result_sendAd {
        int status;

        public Result_sendAd(int status) {
            this.status = status;
        }
    }

    public static class Opt_get {
        public String appToken;
        public boolean enableDeeplink;
    }

    public static class Result_get {
        String api;
        String msg;
        int status;
        /**
         * The ReyunGetParam of device ids; all four fields are set together by the single
         * constructor.
         */
        ReyunGetParam data;

        public Result_get(String api, String msg, int status, ReyunGetParam data) {
            this.api = api;
            this.msg = msg;
            this.status = status;
            this.data = data;
        }
    }

    public static class Opt_addSessionCallbackParameter {
        public String appToken;
        public boolean enableDeeplink;
        public String key;
        public String value;
    }

    public static class Result_addSessionCallbackParameter {
        int status;

        public Result_addSessionCallbackParameter(int status) {
            this.status = status;
        }
    }
}
