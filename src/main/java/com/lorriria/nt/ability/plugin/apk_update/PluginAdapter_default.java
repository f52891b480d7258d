/*
 * Downloads an APK in the background and reports its progress, completion or failure as
 * "apkDownloadEvent" emits rather than through the callback. A URL that is already downloading is
 * ignored until that download ends. install opens the system package installer on a local APK
 * through a FileProvider content URI and emits "apkInstallEvent" for start or failure. The path
 * for install is the one carried by the apkDownloadFinished event. checkPurityMode reports through
 * the callback whether the Huawei pure mode utility says that mode is enabled.
 */
package com.lorriria.nt.ability.plugin.apk_update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.util.HuaweiPureModeUtil;
import com.lorriria.util.download.DownloadUtil;
import com.lorriria.util.download.interfaces.DownloadProgressListener;
import com.lorriria.util.download.interfaces.DownloadResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PluginAdapter_default extends PluginAdapter<Plugin_apk_update> {
    // APK 下载事件类型
    private static final String EVENT_APK_DOWNLOAD = "apkDownloadEvent";
    // APK 安装事件类型
    private static final String EVENT_APK_INSTALL = "apkInstallEvent";

    private static final String TAG = "ApkDownload";

    /**
     * Holds the URLs of downloads that are still running. An entry is added before the worker
     * thread starts and is removed in both the success and the failure listener, so the same URL
     * can be downloaded again once the earlier attempt has ended.
     */
    private ArrayList<String> mDownloadList = new ArrayList<String>();

    public PluginAdapter_default() {
        classPath2CheckEnabled = "";
        name = "default";
        version = "1.0.0";
        apiList.add("download");
        apiList.add("install");
        apiList.add("checkPurityMode");
    }


    /**
     * 下载 APK 文件
     *
     * @param activity 当前 Activity
     * @param opt      下载参数（URL 和可选超时）
     * @param callback 回调接口（当前实现仅触发事件，不回调）
     */
    public void download(final Activity activity, final Plugin_apk_update.Opt_download opt,
                         final Callback<Plugin_apk_update.Result_download>
                                 callback) {

        // A repeated request for a URL that is still downloading returns silently, with no event
        // and no callback.
        if (mDownloadList.contains(opt.url)) {
            return;
        }

        mDownloadList.add(opt.url);

        // 如果定义了超时时间，则设置
        if (opt.timeout != null) {
            // The maximum timeout is applied before the download thread starts, and only when the
            // caller supplied one.
            DownloadUtil.setMaxTimeout(opt.timeout);
        }

        // 在线程池中执行下载操作
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DownloadUtil.simpleDownload(activity, opt.url,
                        new DownloadProgressListener() {
                            @Override
                            public void update(int progress, boolean done) {
                                // Progress events are sent only while done is false. The final
                                // event, with percent 100, comes from onDownloadSuccess instead.
                                if (!done) {
                                    // 更新中，触发 running 状态下载事件
                                    emit(EVENT_APK_DOWNLOAD, new Plugin_apk_update.Result_download(
                                            "apkDownloading", 1, "", ""
                                            , progress));
                                }
                            }
                        }, new DownloadResultListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                // 下载成功，触发成功事件
                                emit(EVENT_APK_DOWNLOAD, new Plugin_apk_update.Result_download(
                                        "apkDownloadFinished", 1,
                                        file.getAbsolutePath(), "", 100));

                                Log.d(TAG, "下载成功：" + file.getAbsolutePath());
                                // Removing the URL here is what lets a later download of the same
                                // URL go ahead.
                                mDownloadList.remove(opt.url);

                            }

                            @Override
                            public void onDownloadFailed(String msg) {
                                // 下载失败，触发失败事件
                                emit(EVENT_APK_DOWNLOAD,
                                        new Plugin_apk_update.Result_download("apkDownloadFailed", 0,
                                                "", msg, 0));

                                Log.d(TAG, "下载失败：" + msg);
                                // The failure path clears the URL as well, so a failed download
                                // can be retried.
                                mDownloadList.remove(opt.url);

                            }
                        });
            }
        });
    }

    /**
     * 安装下载完成的 APK 文件
     *
     * @param activity 当前 Activity
     * @param opt      安装参数（APK 文件路径）
     * @param callback 回调接口（当前实现仅触发事件，不回调）
     */
    public void install(final Activity activity, final Plugin_apk_update.Opt_install opt,
                        Callback<Plugin_apk_update.Result_install>
                                callback) {
        File apkFile = new File(opt.path);
        // ACTION_VIEW with the package-archive MIME type set below opens the installer. The
        // read-permission flag lets the installer read the content URI without owning the file.
        Intent intent = new Intent(Intent.ACTION_VIEW); // 开启安装界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 非 Activity 上下文需设置此 flag
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予临时读取权限
        // 获取 FileProvider 生成的 Content URI
        Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() +
                ".apkProvider", apkFile);
        // 设置 Intent 的数据和类型
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        // Only startActivity is inside the try. The FileProvider lookup above uses the authority
        // package name + ".apkProvider", and an exception there is thrown to the caller with no
        // apkInstallFailed event.
        try {
            activity.startActivity(intent); // 启动系统安装界面
            emit(EVENT_APK_INSTALL, new Plugin_apk_update.Result_install("apkInstallStart", ""));
        } catch (Exception e) {
            // 安装失败，触发失败事件
            emit(EVENT_APK_INSTALL, new Plugin_apk_update.Result_install("apkInstallFailed",
                    e.getMessage()));

            e.printStackTrace();
        }
    }

    public void checkPurityMode(Activity activity, Plugin_apk_update.Opt_checkPurityMode opt,
                                Callback<Plugin_apk_update.Result_checkPurityMode> callback) {
        // The callback always gets success: mode is "Purity" when pure mode is reported enabled
        // and an empty string otherwise.
        String mode = "";
        if (HuaweiPureModeUtil.isPureModeEnabled(activity)) {
            mode = "Purity";
        }
        callback.success(new Plugin_apk_update.Result_checkPurityMode(mode));
    }
}
