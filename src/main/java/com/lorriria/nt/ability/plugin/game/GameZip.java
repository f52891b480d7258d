package com.lorriria.nt.ability.plugin.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lorriria.core.Callback;
import com.lorriria.core.Listener;
import com.lorriria.core.Msg;
import com.lorriria.core.MsgException;
import com.lorriria.nt.ability.plugin.bi_report.RNRequest;
import com.lorriria.nt.ability.plugin.bi_report.RNRequestBean;
import com.lorriria.other.ExecutorMgr;
import com.lorriria.other.ProgressInfo;
import com.lorriria.util.CacheUtils;
import com.lorriria.util.FileUtil;
import com.lorriria.util.PermissionUtil;
import com.lorriria.util.SPUtil;

import java.io.File;

public class GameZip {


    /**
     * Single shared instance; its status strings persist across calls for the life of the process.
     */
    private static GameZip mGameZip;
    private static final String EGRET_GAME = "egretGamePre";
    private static final String ZIP_NAME = "egretZipPre";
    /**
     * Both status strings start empty and keep the last outcome; isZipLoaded and isZipUnZipped
     * return them as is.
     */
    private String mIsZipLoaded = "";//下载成功或失败
    private String mIsZipUnZipped = "";//解压成功或失败


    public static GameZip getInstance() {
        if (mGameZip == null) {
            synchronized (ExecutorMgr.class) {
                mGameZip = new GameZip();
            }
        }
        return mGameZip;
    }

    /**
     * 从url中获取文件名
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 获取外部存储路径下的Egret包所在的目录
     */
    private String getEgretMainPath(Context context) {
        String mainPath;
        try {
            // External app storage is used only when write permission is granted and storage is
            // mounted or built in; otherwise, or if anything throws, the path falls back to the
            // internal files directory with the same folder name. Both forms end with a separator
            // so a name can be appended directly.
            if (PermissionUtil.check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable())) {
                mainPath = context.getExternalFilesDir(EGRET_GAME).getPath() + File.separator;
            } else {
                mainPath = context.getFilesDir().getPath() + File.separator + EGRET_GAME + File.separator;
            }
        } catch (Exception e) {
            mainPath = context.getFilesDir().getPath() + File.separator + EGRET_GAME + File.separator;
        }
        // Runs on every lookup, so a deleted directory is recreated the next time this path is
        // asked for.
        createDirectoryIfNeeded(mainPath);
        return mainPath;
    }

    /**
     * 获取外部存储路径下zip存储的位置
     */
    private String getZipPath(Context context) {
        String mainPath;
        try {
            // Same selection rule as getEgretMainPath, applied to the folder that holds downloaded
            // zips.
            if (PermissionUtil.check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable())) {
                mainPath = context.getExternalFilesDir(ZIP_NAME).getPath() + File.separator;
            } else {
                mainPath = context.getFilesDir().getPath() + File.separator + ZIP_NAME + File.separator;
            }
        } catch (Exception e) {
            mainPath = context.getFilesDir().getPath() + File.separator + ZIP_NAME + File.separator;
        }
        createDirectoryIfNeeded(mainPath);
        return mainPath;
    }

    /**
     * 获取解压存放的目录
     */
    private String getEgretUnZipPath(Context context) {
        // Resolves to the same directory as getEgretMainPath but does not create it; clearCache
        // and getCacheSize use this form.
        String mainPath;
        try {
            if (PermissionUtil.check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable())) {
                mainPath = context.getExternalFilesDir(EGRET_GAME).getPath() + File.separator;
            } else {
                mainPath = context.getFilesDir().getPath() + File.separator + EGRET_GAME + File.separator;
            }
        } catch (Exception e) {
            mainPath = context.getFilesDir().getPath() + File.separator + EGRET_GAME + File.separator;
        }
        return mainPath;
    }

    /**
     * 创建目录
     */
    private boolean createDirectoryIfNeeded(String directoryName) {
        File file = new File(directoryName);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        // Returns false if mkdirs fails; callers here ignore the result.
        return file.mkdirs();
    }

    /**
     * 进度监听
     */
    public interface OnProgressListener {

        /**
         * Receives download progress and then unzip progress through the same method.
         */
        void onHandler(ProgressInfo progressInfo);
    }


    /**
     * 更新游戏压缩包，白鹭项目
     */
    public void updateGameZip(final Activity activity, final Plugin_game.Opt_updateGameZip opt, final Callback<Plugin_game.Result_updateGameZip> callback, final OnProgressListener listener) {

        final String name = getNameFromUrl(opt.path);
        // Holds the zip URL of the last fully unpacked package; a match returns code 0 with no
        // download, while code 1 below marks a fresh download and unzip.
        String gameZip = SPUtil.getInstance(activity).getString("key_game_zip");//如果当前游戏包已经解压过了，可以不用下载了
        if (!TextUtils.isEmpty(gameZip) && gameZip.equals(opt.path)) {
            if (callback != null) {
                Plugin_game.Result_updateGameZip result = new Plugin_game.Result_updateGameZip(0, "file://" + getEgretMainPath(activity));
                callback.success(result);
            }
        } else {
            FileUtil.DownloadOpt downloadOpt = new FileUtil.DownloadOpt();
            downloadOpt.connectTimeout = opt.connectTimeout;
            downloadOpt.checkExists = true;
            downloadOpt.onProgress = new Listener<ProgressInfo>() {
                @Override
                protected void onHandler(ProgressInfo progressInfo) {
                    if (listener != null) {
                        listener.onHandler(progressInfo);
                    }
                }
            };
            // The zip keeps its URL file name inside the zip directory.
            final String realPath = getZipPath(activity) + name;
            FileUtil.download(activity, opt.cdnList, opt.path, realPath, opt.tryCount, downloadOpt, FileUtil.DownloadType.TYPE_GAME.toString(), new Callback<FileUtil.DownloadResult>() {
                @Override
                protected void onHandler(final Msg bail, final FileUtil.DownloadResult downloadResult) {
                    // A non-null Msg means the download failed; the unzip step is then skipped.
                    if (bail != null) {
                        if (callback != null) {
                            mIsZipLoaded = "fail";
                            callback.fail(bail);
                            RNRequestBean rnRequestBean = new RNRequestBean();
                            rnRequestBean._step = "gameDownloadFail";
                            rnRequestBean.game_zip_url = opt.path;
                            RNRequest.getInstance(activity).insert(rnRequestBean);
                        }
                    } else {
                        mIsZipLoaded = "success";
                        RNRequestBean rnRequestBean = new RNRequestBean();
                        rnRequestBean._step = "gameDownloadSuc";
                        rnRequestBean.game_zip_url = opt.path;
                        RNRequest.getInstance(activity).insert(rnRequestBean);
                        try {
                            // Each game URL gets its own subfolder, but the result path below
                            // points at the game directory root, not that subfolder.
                            String fileDir = getFileDirByUrl(opt.gameUrl);
                            String realPath = getEgretUnZipPath(activity) + fileDir;
                            createDirectoryIfNeeded(realPath);
                            //解压下载的文件
                            FileUtil.unzip(new File(downloadResult.realPath), realPath, false, new Listener<ProgressInfo>() {
                                @Override
                                protected void onHandler(ProgressInfo progressInfo) {
                                    if (listener != null) {
                                        listener.onHandler(progressInfo);
                                    }
                                    // Completion is acted on only while the activity is not
                                    // finishing; otherwise neither the preference nor the callback
                                    // is updated, so the next call downloads again.
                                    if (progressInfo.complete && !activity.isFinishing()) {
                                        activity.runOnUiThread(() -> {
                                            // Saving the URL only after a complete unzip is what
                                            // lets a later call take the fast path above.
                                            SPUtil.getInstance(activity).putString("key_game_zip", opt.path);
                                            if (callback != null) {
                                                mIsZipUnZipped = "success";
                                                Plugin_game.Result_updateGameZip result = new Plugin_game.Result_updateGameZip(1, "file://" + getEgretMainPath(activity));
                                                callback.success(result);
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (MsgException e) {
                            // An unzip that throws MsgException writes an unzip-fail record and,
                            // when a callback exists, a download-fail record as well.
                            RNRequestBean rnRequestBean1 = new RNRequestBean();
                            rnRequestBean1._step = "gameDownloadUnzipFail";
                            RNRequest.getInstance(activity).insert(rnRequestBean1);
                            if (callback != null) {
                                mIsZipUnZipped = "fail";
                                callback.fail(e);
                                rnRequestBean = new RNRequestBean();
                                rnRequestBean._step = "gameDownloadFail";
                                rnRequestBean.game_zip_url = opt.path;
                                RNRequest.getInstance(activity).insert(rnRequestBean);
                            }
                        }
                    }
                }
            });
        }
    }

    public String isZipLoaded() {
        return mIsZipLoaded;
    }

    public String isZipUnZipped() {
        return mIsZipUnZipped;
    }

    /**
     * Deletes the zip and game directories and clears key_game_zip, so the next updateGameZip
     * downloads and unpacks again; getZipPath recreates its folder just before the delete removes
     * it.
     */
    public void clearCache(Context context) {
        String gameZipPath = getZipPath(context);
        if (!TextUtils.isEmpty(gameZipPath)) {
            deleteDirWihtFile(new File(gameZipPath));
        }
        String gameUnZipPath = getEgretUnZipPath(context);
        if (!TextUtils.isEmpty(gameUnZipPath)) {
            deleteDirWihtFile(new File(gameUnZipPath));
        }
        SPUtil.getInstance(context).putString("key_game_zip", "");
    }

    /**
     * Sums both folders in bytes and formats the total through CacheUtils.
     */
    public String getCacheSize(Context context) {
        long cacheSize = 0;
        String gameZipPath = getZipPath(context);
        if (!TextUtils.isEmpty(gameZipPath)) {
            cacheSize += CacheUtils.getFolderSize(new File(gameZipPath));
        }
        String gameUnZipPath = getEgretUnZipPath(context);
        if (!TextUtils.isEmpty(gameUnZipPath)) {
            cacheSize += CacheUtils.getFolderSize(new File(gameUnZipPath));
        }
        return CacheUtils.getFormatSize(cacheSize);
    }

    /**
     * 删除目录及其下所有文件和子目录
     *
     * @param dir：将要删除的文件目录
     */
    public static void deleteDirWihtFile(File dir) {
        // A path that exists but is not a directory is deleted as a plain file.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            dir.delete();
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; subfolders recurse
        // under the same rule.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * 删除文件的同时也删除记录的下载总长度
     *
     * @param path 文件路径
     */
    private void deleteFile(final String path) {
        // Only an existing regular file is touched; empty paths and directories are ignored.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                //先删除文件
                file.delete();
                //再删除记录的文件长度
                FileUtil.deleteFileDownloadSize(file);
            }
        }
    }

    /**
     * 获取文件夹名
     */
    private String getFileDirByUrl(String baseUrl) {
        String fileName;
        int indexPoint = baseUrl.lastIndexOf('/');
        fileName = baseUrl.substring(0, indexPoint + 1);
        return fileName.replaceFirst("://", "/").replace(":", "#0A");
    }

}
