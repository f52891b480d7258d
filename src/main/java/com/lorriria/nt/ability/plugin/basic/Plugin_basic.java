/*
 * Declares the basic plugin's name, version and api names, and registers its two adapters. It also
 * defines the data shapes each api uses: an Opt class for the request and a Result class sent
 * back. An Opt class with no fields means the api needs no input. Most results carry only an int
 * status set in their constructor; a few add a message, data or a file. Boxed Long and Integer
 * fields can be null when the request leaves them out, while primitive fields fall back to 0 or
 * false.
 */
package com.lorriria.nt.ability.plugin.basic;

import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.config.FileBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plugin "basic": device and system apis (adapter "default") and the GD SDK ones (adapter
 * "chuxin"). Each api takes its Opt_x and answers its Result_x.
 */
public class Plugin_basic extends Plugin<Plugin_basic.Config> {

    /**
     * The list holds 34 api names, each added once, in the order written here.
     */
    public Plugin_basic() {
        name = "basic";
        version = "1.0.0";
        apiList.add("exitApp");
        apiList.add("vibrate");
        apiList.add("storeReview");
        apiList.add("jumpToAppStore");
        apiList.add("openWebview");
        apiList.add("closeWebview");
        apiList.add("getAllCfgTypes");
        apiList.add("getCfg");
        apiList.add("saveCfg");
        apiList.add("refreshCfg");
        apiList.add("openPhotos");
        apiList.add("queryAppInstalled");
        apiList.add("queryFont");
        apiList.add("jumpToApp");
        apiList.add("loadingPage");
        apiList.add("queryLocation");
        apiList.add("jumpLocation");
        apiList.add("queryNotice");
        apiList.add("getBatteryInfo");
        apiList.add("setClipboardData");
        apiList.add("getClipboardData");
        apiList.add("setRequestedOrientation");
        apiList.add("updateApp");
        apiList.add("scanCode");
        apiList.add("rateNow");
        apiList.add("showConversation");
        apiList.add("setKeepScreenOn");
        apiList.add("showMoDatePickerView");
        apiList.add("openReviewInTaptap");
        apiList.add("savePhotos");
        apiList.add("joinQQGroup");
        apiList.add("syncPackInitData");
        apiList.add("restartApp");
        apiList.add("openSystemSettings");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> adapters) {
        // The base class's adapters come first, then the default adapter, then the chuxin one.
        super.onPrepareAdapters2Register(adapters);
        adapters.add(new PluginAdapter_basic());
        adapters.add(new PluginAdapter_basic_chuxin());
    }

    /**
     * No configuration fields: the plugin reads nothing from its config.
     */
    public static class Config {
    }

    /**
     * No fields: exitApp needs no input.
     */
    public static class Opt_exitApp {
    }

    public static class Result_exitApp {
        /**
         * The status alone tells the outcome; its values are set by the adapter, not here.
         */
        public int status;

        public Result_exitApp(int status) {
            this.status = status;
        }
    }

    public static class Opt_vibrate {
        /**
         * Boxed, so a request without a duration leaves it null rather than 0.
         */
        public Long ms;
    }

    public static class Result_vibrate {
        public int status;

        public Result_vibrate(int status) {
            this.status = status;
        }
    }

    public static class Opt_storeReview {
    }

    public static class Result_storeReview {
        public int status;

        public Result_storeReview(int status) {
            this.status = status;
        }
    }

    public static class Opt_jumpToAppStore {
        /**
         * Both a URL and a package name can be given; which one is used is left to the adapter.
         */
        public String url;
        public String packageName;
    }

    public static class Result_jumpToAppStore {
        public int status;

        public Result_jumpToAppStore(int status) {
            this.status = status;
        }
    }

    public static class Opt_openWebview {
        /**
         * closeWebview takes an id field of the same name and type.
         */
        public String id;
        public String url;
        public String browser;
        public String title;
        public String tip;
        /**
         * Extra request headers, mapped from name to value; null when none are sent.
         */
        public HashMap<String, String> headers;
        /**
         * mode, time and topStyle are boxed and null when absent, unlike the boolean flags below,
         * which default to false.
         */
        public Integer mode;
        public Integer time;
        public Integer topStyle;
        public boolean toInterceptBackButton;
        public boolean hideCloseBtn;
        public boolean isOpenHardware;
        /**
         * Dialog layout; null when the request has no dlg object.
         */
        public Dlg dlg;

        public static class Dlg {
            /**
             * width and height are floats that default to 0 when omitted; their unit is not fixed
             * here.
             */
            public float width;
            public float height;
            public String align;
            /**
             * cancelable defaults to false, and align is a free string.
             */
            public boolean cancelable;
        }
    }

    public static class Result_openWebview {
        public int status;

        public Result_openWebview(int status) {
            this.status = status;
        }
    }

    public static class Opt_closeWebview {
        /**
         * Names the opened web view to close, by the id given in openWebview.
         */
        public String id;
    }

    public static class Result_closeWebview {
        public int status;

        public Result_closeWebview(int status) {
            this.status = status;
        }
    }

    public static class Opt_getAllCfgTypes {
    }

    public static class Result_getAllCfgTypes {
        public ArrayList<String> types;

        public Result_getAllCfgTypes(ArrayList<String> types) {
            this.types = types;
        }
    }

    public static class Opt_getCfg {
        /**
         * type selects which config is returned.
         */
        public String type;
    }

    public static class Result_getCfg {
        /**
         * The config of one type, as a map from key to value with untyped Object values.
         */
        public HashMap<String, Object> data;

        public Result_getCfg(HashMap<String, Object> data) {
            this.data = data;
        }
    }

    public static class Opt_saveCfg {
        /**
         * Saves one entry: data under key, within the config type.
         */
        public String type;
        public String key;
        /**
         * Typed Object, so a value of any shape can be stored.
         */
        public Object data;
    }

    public static class Result_saveCfg {
        public int status;

        public Result_saveCfg(int status) {
            this.status = status;
        }
    }

    public static class Opt_refreshCfg {
        /**
         * Only the type to refresh; unlike saveCfg, it has no key.
         */
        public String type;
    }

    public static class Result_refreshCfg {
        public int status;

        public Result_refreshCfg(int status) {
            this.status = status;
        }
    }

    public static class Opt_packInit {
    }

    /**
     * The content is a single string, not a parsed structure.
     */
    public static class Result_packInit {
        public String content;

        public Result_packInit(String content) {
            this.content = content;
        }
    }

    public static class Opt_openPhotos {
    }

    public static class Result_openPhotos {
        public int status;
        /**
         * The picked file, alongside a status; the constructor sets both.
         */
        public FileBean file;

        public Result_openPhotos(int status, FileBean file) {
            this.status = status;
            this.file = file;
        }
    }

    public static class Opt_queryAppInstalled {
        /**
         * Package name of the app being asked about; the answer is only a status.
         */
        public String packageName;
    }

    public static class Result_queryAppInstalled {
        public int status;

        public Result_queryAppInstalled(int status) {
            this.status = status;
        }
    }

    public static class Opt_queryFont {
        /**
         * Font family as a name string; the answer is only a status.
         */
        public String fontFamily;
    }

    public static class Result_queryFont {
        public int status;

        public Result_queryFont(int status) {
            this.status = status;
        }
    }

    public static class Opt_jumpToApp {
        /**
         * Package name of the app to open.
         */
        public String packageName;
    }

    public static class Result_jumpToApp {
        public int status;

        public Result_jumpToApp(int status) {
            this.status = status;
        }
    }

    public static class Opt_uploadImage {
        public String file;
        public String url;
        /**
         * Headers and body map to Object, so their values need not be strings.
         */
        public HashMap<String, Object> headers;
        public HashMap<String, Object> body;
    }

    public static class Result_uploadImage {
        /**
         * The answer is one string, not a parsed map.
         */
        public String data;

        public Result_uploadImage(String data) {
            this.data = data;
        }
    }

    public static class Opt_loadingPage {
        public String url;
        /**
         * saveName and saveDir are given separately rather than as one path.
         */
        public String saveName;
        public String saveDir;
    }

    public static class Result_loadingPage {
        public int status;

        public Result_loadingPage(int status) {
            this.status = status;
        }
    }

    public static class Opt_queryLocation {
        /**
         * type is a free string; no values for it are fixed here.
         */
        public String type;
    }

    public static class Result_queryLocation {
        public int status;
        /**
         * msg stays null when the one-argument constructor is used.
         */
        public String msg;

        public Result_queryLocation(int status) {
            this.status = status;
        }

        public Result_queryLocation(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    public static class Opt_jumpLocation {
    }

    public static class Result_jumpLocation {
        public int status;
        /**
         * As with queryLocation, the one-argument constructor leaves msg null.
         */
        public String msg;

        public Result_jumpLocation(int status) {
            this.status = status;
        }

        public Result_jumpLocation(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    public static class Opt_queryNotice {
    }

    public static class Result_queryNotice {
        public int status;

        public Result_queryNotice(int status) {
            this.status = status;
        }
    }

    public static class Opt_getBatteryInfo {
    }

    public static class Result_getBatteryInfo {
        /**
         * The battery level as a whole number, reported with whether the device is charging.
         */
        public int percent;
        public boolean charging;

        public Result_getBatteryInfo(int percent, boolean charging) {
            this.percent = percent;
            this.charging = charging;
        }
    }

    public static class Opt_setClipboardData {
        /**
         * content and data are both strings; this class does not say which one the adapter copies.
         */
        public String content;
        public String data;
    }

    public static class Result_setClipboardData {
        public int status;

        public Result_setClipboardData(int status) {
            this.status = status;
        }
    }

    public static class Opt_getClipboardData {
    }

    public static class Result_getClipboardData {
        /**
         * The one constructor sets both status and data.
         */
        public int status;
        public String data;

        public Result_getClipboardData(int status, String data) {
            this.status = status;
            this.data = data;
        }
    }

    public static class Opt_setRequestedOrientation {
        /**
         * A primitive int, so an omitted orientation arrives as 0.
         */
        public int orientation;
    }

    public static class Result_setRequestedOrientation {
        public int status;

        public Result_setRequestedOrientation(int status) {
            this.status = status;
        }
    }

    public static class Opt_updateApp {
        /**
         * A primitive boolean, so an update is not forced unless the request sets it.
         */
        public boolean isForceUpdate;
        /**
         * apkUrl, versionNum and versionInfo are free strings, read as given.
         */
        public String apkUrl;
        public String versionNum;
        public String versionInfo;
    }

    public static class Result_updateApp {
        public int status;

        public Result_updateApp(int status) {
            this.status = status;
        }
    }

    public static class Opt_scanCode {
        /**
         * onlyFromCamera defaults to false; types is null when no format list is sent.
         */
        public boolean onlyFromCamera;
        public ArrayList<String> types;
    }

    public static class Result_scanCode {
        public int status;
        public String result;
        public String format;
        public String path;
        public String base64;

        /**
         * The short constructor leaves result, format, path and base64 null.
         */
        public Result_scanCode(int status) {
            this.status = status;
        }

        public Result_scanCode(int status, String result, String format, String path, String base64) {
            this.status = status;
            this.result = result;
            this.format = format;
            this.path = path;
            this.base64 = base64;
        }
    }

    public static class Opt_rateNow {
        /**
         * Three strings given separately; the adapter decides which one it uses.
         */
        public String marketPackageName;
        public String packageName;
        public String webUrl;
    }

    public static class Result_rateNow {
        public int status;

        public Result_rateNow(int status) {
            this.status = status;
        }
    }

    public static class Opt_showConversation {
        public String customerUrl;
        /**
         * param is untyped, so a value of any shape can be passed along with the URL.
         */
        public Object param;
    }

    public static class Result_showConversation {
        public int status;

        public Result_showConversation(int status) {
            this.status = status;
        }
    }

    public static class Opt_setKeepScreenOn {
        /**
         * A primitive, so an omitted value means false.
         */
        public boolean on;
    }

    public static class Result_setKeepScreenOn {
        public int status;

        public Result_setKeepScreenOn(int status) {
            this.status = status;
        }
    }

    public static class Opt_showMoDatePickerView {
        /**
         * A primitive int, 0 when omitted, as is horizontalMargin.
         */
        public int hGravity;
        /**
         * Each bound can come as a Long timestamp, boxed so it can be null, or as a String date;
         * both forms sit side by side here.
         */
        public Long minDateTimestamp;
        public Long maxDateTimestamp;
        public Long defaultDateTimestamp;
        public String minDate;
        public String maxDate;
        public String defaultDate;
        public String yearUnit;
        public String monthUnit;
        public String dayUnit;
        /**
         * Button and title texts come from the request and are null when omitted.
         */
        public String cancelText;
        public String titleText;
        public String confirmText;
        public boolean cancelable;
        /**
         * cancelable and scrollLoop default to false when omitted.
         */
        public boolean scrollLoop;
        public int horizontalMargin;
    }

    public static class Result_showMoDatePickerView {
        /**
         * type and date come back together; date is a String, not a timestamp.
         */
        public int type;
        public String date;

        public Result_showMoDatePickerView(int type, String date) {
            this.type = type;
            this.date = date;
        }
    }

    public static class Opt_openReviewInTaptap {
    }

    public static class Result_openReviewInTaptap {
        public int status;

        public Result_openReviewInTaptap(int status) {
            this.status = status;
        }
    }

    public static class Opt_savePhotos {
        /**
         * The image arrives as a base64 string.
         */
        public String base64;
    }

    public static class Result_savePhotos {
        public int status;

        public Result_savePhotos(int status) {
            this.status = status;
        }
    }

    public static class Opt_joinQQGroup {
        /**
         * key is sent as given, with no checking here.
         */
        public String key;
    }

    public static class Result_joinQQGroup {
        public int status;
        public String msg;

        public Result_joinQQGroup(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    public static class Opt_syncPackInitData {
        /**
         * Nested as data.gfsdkConfig.officialConfig; any level can be null if the request leaves
         * it out.
         */
        public Data data;

        public static class Data {
            public GfsdkConfig gfsdkConfig;
        }

        public static class GfsdkConfig {
            public OfficialConfig officialConfig;
        }

        public static class OfficialConfig {
            /**
             * latestVersion and versionNum are both Strings, and this class never compares them.
             */
            public String language;
            public String region;
            public String latestVersion;
            public String versionNum;
            public String apkUrl;
        }
    }

    public static class Result_syncPackInitData {
        public int status;

        public Result_syncPackInitData(int status) {
            this.status = status;
        }
    }

    public static class Opt_restartApp {
        /**
         * gameId is the only input; the result adds a msg to the status.
         */
        public String gameId;
    }

    public static class Result_restartApp {
        public int status;
        public String msg;

        public Result_restartApp(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    public static class Opt_openSystemSettings {
    }

    public static class Result_openSystemSettings {
        public int status;

        public Result_openSystemSettings(int status) {
            this.status = status;
        }
    }

    public static class Opt_showMemberCenter {
    }

    public static class Result_showMemberCenter {
        public int status;

        public Result_showMemberCenter(int status) {
            this.status = status;
        }
    }

    public static class Opt_getLocalInfo {
    }

    public static class Result_getLocalInfo {
        /**
         * An untyped map from key to value, like Result_getCfg.
         */
        public HashMap<String, Object> data;

        public Result_getLocalInfo(HashMap<String, Object> data) {
            this.data = data;
        }
    }

    public static class Opt_openCs {
    }

    public static class Result_openCs {
        public int status;

        public Result_openCs(int status) {
            this.status = status;
        }
    }
}
