/*
 * Declares the apk_update plugin with three APIs: download, install and checkPurityMode. It
 * registers PluginAdapter_default as the adapter that implements them. The nested classes are the
 * option and result types that the adapter's methods take and emit.
 */
package com.lorriria.nt.ability.plugin.apk_update;

import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.PluginAdapter;

import java.util.ArrayList;

public class Plugin_apk_update extends Plugin<Plugin_apk_update.Config> {
    public Plugin_apk_update() {
        this.name = "apk_update";
        this.version = "1.0.0";
        // These API names must match the method names on PluginAdapter_default, which lists the
        // same three.
        this.apiList.add("download");
        this.apiList.add("install");
        this.apiList.add("checkPurityMode");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> queue) {
        super.onPrepareAdapters2Register(queue);

        // The default adapter is queued after any adapters the base class adds.
        queue.add(new PluginAdapter_default());

    }

    /**
     * The plugin takes no configuration fields.
     */
    public static class Config {
    }
//----------------- install ---------------------

    /**
     * 安装 APK 文件的参数类
     *
     */
    public static class Opt_install {
        public String path; // APK 文件的本地路径

        public Opt_install(String path) {
            this.path = path;
        }
    }

    public static class Result_install {
        public String type; // 安装事件的状态类型（如 apkInstallStart 或 apkInstallFailed）
        public String msg; // 附加消息（失败时为异常信息）

        public Result_install(String type, String msg) {
            this.type = type;
            this.msg = msg;
        }
    }

    // ----------------- download ---------------------

    /**
     * 下载 APK 文件的参数类
     *
     */
    public static class Opt_download {
        public String url; // 下载的 APK 文件 URL
        /**
         * This is null when the one-argument constructor is used. In that case the adapter leaves
         * the download timeout unchanged.
         */
        public Integer timeout; // 下载超时时间，可为空

        public Opt_download(String url) {
            this.url = url;
        }

        public Opt_download(String url, Integer timeout) {
            this.url = url;
            this.timeout = timeout;
        }
    }

    /**
     * 下载事件结果封装类
     */
    public static class Result_download {
        public String type; // 下载事件的状态类型（如 apkDownloading、apkDownloadFinished、apkDownloadFailed）
        /**
         * The adapter sends 1 for both progress and finished events, and 0 for a failed download.
         */
        public Integer status; // 下载状态码（1=成功或进行中，0=失败）
        /**
         * This is filled only in the apkDownloadFinished event and is empty in the others.
         */
        public String path; // 下载完成后文件路径
        public String msg; // 提示信息（失败时为错误信息）
        /**
         * This carries the live progress while downloading, 100 when finished and 0 when failed.
         */
        public Integer percent; // 下载进度（0~100）

        public Result_download(String type, Integer status, String path, String msg, Integer percent) {
            this.type = type;
            this.path = path;
            this.status = status;
            this.msg = msg;
            this.percent = percent;
        }
    }

    // ----------------- checkPurityMode ---------------------

    public static class Opt_checkPurityMode {
    }

    /**
     * The adapter sets this to "Purity" or to an empty string.
     */
    public static class Result_checkPurityMode {
        public String mode;
        public Result_checkPurityMode(String mode) {
            this.mode = mode;
        }
    }
}
