/*
 * Picks the React Native JS bundle file the app loads, and downloads, unzips and installs
 * replacement bundles. Two pairs of SPUtil keys hold the state: one records the active zip and
 * bundle, the other a staged "next" zip and bundle. updateBundle writes the active pair directly
 * in immediate mode and the next pair in deferred mode. At load time getJSBundleFile promotes a
 * valid next pair to active, then falls back to the active pair and finally to an extracted,
 * cached or asset-copied index.android.bundle. compileBundleFile keeps the zip name of the bundle
 * in use, which updateBundle compares with the last segment of the download URL to skip repeat
 * downloads.
 */
package com.lorriria.nt.ability.plugin.game;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Listener;
import com.lorriria.core.Msg;
import com.lorriria.core.MsgException;
import com.lorriria.nt.ability.plugin.bi_report.RNRequest;
import com.lorriria.nt.ability.plugin.bi_report.RNRequestBean;
import com.lorriria.other.ExecutorMgr;
import com.lorriria.other.ProgressInfo;
import com.lorriria.util.FileUtil;
import com.lorriria.util.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * react-native的bundle 云端更新
 * 3层逻辑保证
 * 1 是否有新的bundle，有新bundle 启动时替换
 * 2 是否有bundle缓存 使用 缓存
 * 3 使用文件目录/缓存目录中的bundle，或复制assets/index.android.bundle 使用
 */
public class RnCodePush {

    /**
     * Single shared instance, created lazily by getInstance and reused for the rest of the
     * process.
     */
    private static RnCodePush mRnCodePush = null;

    /**
     * 当前bundle zip文件名
     * 用于版本检测时的比较依据
     */
    private String compileBundleFile;

    /**
     * Returns the zip file name, not a path, of the bundle in use. It is set by getJSBundleFile,
     * setJSBundleFile, an immediate update or setCompileBundleFile, and stays null until one of
     * these runs.
     */
    public String getCompileBundleFile() {
        return compileBundleFile;
    }

    /**
     * The value set here is what checkServerVersionSame compares against. Passing the same name as
     * the last segment of a download URL makes updateBundle report code 0 for that URL without
     * downloading.
     */
    public void setCompileBundleFile(String cbf) {
        this.compileBundleFile = cbf;
    }

    /**
     * 中断标识，超时触发
     */
    private volatile boolean isInterrupt;

    /**
     * 本地强制指定 jsbundle
     */
    private String localBundleFile;

    /**
     * 更新bundle超时 默认 2分钟
     */
    private int timeOutMS = 2 * 60 * 1000;

    /**
     * 是否打开超时
     */
    private boolean openTimeOut;

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static RnCodePush getInstance() {
        if (null == mRnCodePush) {
            synchronized (ExecutorMgr.class) {
                mRnCodePush = new RnCodePush();
            }
        }
        return mRnCodePush;
    }

    /**
     * Returns the path handed to React Native, checked in a fixed order: forced local file, staged
     * next bundle (promoted to current), current bundle, files-dir copy, cache-dir copy, then a
     * fresh copy from assets. It returns null when all of these fail. Along the way it can rewrite
     * the SP keys, delete superseded files and set compileBundleFile.
     */
    public String getJSBundleFile(Context context) {
        Log.d("RnCodePush", "【延迟更新】开始检查bundle文件");

        // 优先判断是否有本地强制指定的jsbundle文件
        if (this.localBundleFile != null) {
            Log.d("RnCodePush", "【延迟更新】localBundleFile已设置: " + this.localBundleFile);
            // A forced path short-circuits the whole lookup, including promotion of a staged
            // bundle. Any next record stays stored until a call made after forceUpdate clears the
            // forced path.
            return this.localBundleFile;
        }

        /**
         * 优先级1 判断是否有新的bundle，有就覆盖掉
         */
        String nextZip = SPUtil.getInstance(context).getString("key_next_bundle_zip");
        // Both next keys are written together by setNextJSBundleFile or cleared together. Only the
        // bundle key is tested for emptiness before the files are checked.
        String nextBundle = SPUtil.getInstance(context).getString("key_next_bundle_file");
        
        Log.d("RnCodePush", "【延迟更新】检查next bundle: " + nextBundle);
        Log.d("RnCodePush", "【延迟更新】检查next zip: " + nextZip);

        if (!TextUtils.isEmpty(nextBundle)) {
            File file = new File(nextBundle);
            File fileZip = new File(nextZip);
            // Promotion needs both the extracted bundle and its zip to still exist on disk. If
            // either is gone, the staged record is wiped below and the lookup falls through to the
            // current bundle.
            if (file.isFile() && file.exists() && fileZip.exists()) {
                Log.d("RnCodePush", "【延迟更新】发现有效的next bundle，准备应用");
                // 清理掉旧bundle
                String lastZip = SPUtil.getInstance(context).getString("key_bundle_zip");
                String lastBundle = SPUtil.getInstance(context).getString("key_bundle_file");
                // Old files are deleted only when their paths differ from the staged ones, so the
                // files about to be used are never removed. Example: current zip bundle_zip/a.zip
                // and next zip bundle_zip/b.zip deletes a.zip; identical paths delete nothing.
                if (!nextZip.equals(lastZip) && !TextUtils.isEmpty(lastZip)) {
                    deleteFile(lastZip);
                }
                if (!nextBundle.equals(lastBundle) && !TextUtils.isEmpty(lastBundle)) {
                    deleteFile(lastBundle);
                }
                // The next pair becomes the current pair and the next keys are emptied, so
                // promotion happens once. A later call finds no next record and takes the
                // current-bundle branch.
                SPUtil.getInstance(context).putString("key_bundle_zip", nextZip);
                SPUtil.getInstance(context).putString("key_bundle_file", nextBundle);
                // 清理掉next
                SPUtil.getInstance(context).putString("key_next_bundle_zip", "");
                SPUtil.getInstance(context).putString("key_next_bundle_file", "");
                
                // 设置当前使用的bundle文件名
                try {
                    File zipFile = new File(nextZip);
                    // Only the file name is kept, e.g. .../bundle_zip/v2.zip gives v2.zip. This is
                    // the same form getNameFromUrl extracts from a download URL, so updateBundle
                    // can compare the two.
                    this.compileBundleFile = zipFile.getName();
                    Log.d("RnCodePush", "【延迟更新】设置当前compileBundleFile: " + compileBundleFile);
                } catch (Exception e) {
                    Log.e("RnCodePush", "【延迟更新】设置compileBundleFile失败", e);
                }
                
                Log.d("RnCodePush", "【延迟更新】成功应用next bundle: " + nextBundle);
                return nextBundle;
            } else {
                Log.d("RnCodePush", "【延迟更新】next bundle文件不存在或无效");
                // Clearing an invalid staged record keeps it from being rechecked and logged on
                // every launch.
                SPUtil.getInstance(context).putString("key_next_bundle_zip", "");
                SPUtil.getInstance(context).putString("key_next_bundle_file", "");
            }
        } else {
            Log.d("RnCodePush", "【延迟更新】没有next bundle记录");
        }

        /**
         * 优先级2 使用当前的bundle文件
         */
        String lastBundleWrapper = SPUtil.getInstance(context).getString("key_bundle_file");
        String lastZipWrapper = SPUtil.getInstance(context).getString("key_bundle_zip");
        
        Log.d("RnCodePush", "【延迟更新】检查当前bundle: " + lastBundleWrapper);
        Log.d("RnCodePush", "【延迟更新】检查当前zip: " + lastZipWrapper);
        
        if (!TextUtils.isEmpty(lastBundleWrapper)) {
            File file = new File(lastBundleWrapper);
            File zipFile = null;
            // The zip key is optional on this branch. With no zip recorded, the bundle is still
            // returned, but compileBundleFile is left as it was.
            if (!TextUtils.isEmpty(lastZipWrapper)) {
                zipFile = new File(lastZipWrapper);
            }

            if (file.isFile() && file.exists() && (zipFile == null || zipFile.exists())) {
                // 设置当前使用的bundle文件名
                if (zipFile != null) {
                    try {
                        this.compileBundleFile = zipFile.getName();
                        Log.d("RnCodePush", "【延迟更新】设置当前compileBundleFile: " + compileBundleFile);
                    } catch (Exception e) {
                        Log.e("RnCodePush", "【延迟更新】设置compileBundleFile失败", e);
                    }
                }
                Log.d("RnCodePush", "【延迟更新】使用当前有效bundle: " + lastBundleWrapper);
                return lastBundleWrapper;
            } else {
                Log.d("RnCodePush", "【延迟更新】当前bundle文件不存在或无效");
                // 都清掉
                SPUtil.getInstance(context).putString("key_bundle_zip", "");
                SPUtil.getInstance(context).putString("key_bundle_file", "");
            }
        } else {
            Log.d("RnCodePush", "【延迟更新】没有当前bundle记录");
        }

        /**
         * 优先级3 使用应用内置的默认bundle
         * 所有获取bundle的方法都失败时，返回null
         * 让React Native使用默认机制获取bundle
         */
        Log.d("RnCodePush", "【延迟更新】next bundle和当前bundle都不可用，尝试使用应用内置的默认bundle");
        
        try {
            // 1. 检查文件目录中是否有bundle文件
            String filesDir = context.getFilesDir().getAbsolutePath();
            String extractedBundle = filesDir + "/index.android.bundle";
            File extractedFile = new File(extractedBundle);
            // lastUpdateTime is when the package was last installed or updated. An extracted
            // bundle older than that is skipped so a copy from a previous app version is not
            // reused; the asset copy below then overwrites it.
            long appUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            if (extractedFile.exists() && extractedFile.isFile() && extractedFile.lastModified() >= appUpdateTime) {
                Log.d("RnCodePush", "【延迟更新】在文件系统中找到bundle文件: " + extractedBundle);
                Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 使用文件系统中的bundle文件 ⚠️⚠️⚠️");
                return extractedBundle;
            }
            
            // 2. 检查是否有缓存的bundle文件
            String cacheDir = context.getCacheDir().getAbsolutePath();
            String cachedBundle = cacheDir + "/index.android.bundle";
            File cachedFile = new File(cachedBundle);
            // Unlike the files-dir copy, the cache-dir copy is used without comparing its age
            // against the app update time.
            if (cachedFile.exists() && cachedFile.isFile()) {
                Log.d("RnCodePush", "【延迟更新】在缓存目录中找到bundle文件: " + cachedBundle);
                Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 使用缓存目录中的bundle文件 ⚠️⚠️⚠️");
                return cachedBundle;
            }
            
            // 3. 尝试从assets目录复制bundle文件到文件系统
            try {
                Log.d("RnCodePush", "【延迟更新】尝试从assets目录复制bundle文件到文件系统");
                android.content.res.AssetManager assetManager = context.getAssets();
                File outputFile = new File(filesDir, "index.android.bundle");
                // try-with-resources closes both streams even if the copy fails. A missing asset
                // makes open throw, which is caught below so the method falls through to returning
                // null.
                try (InputStream inputStream = assetManager.open("index.android.bundle");
                     FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the
                    // loop through the > 0 test.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }

                    outputStream.flush();
                }
                
                Log.d("RnCodePush", "【延迟更新】成功将bundle文件从assets复制到: " + outputFile.getAbsolutePath());
                Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 使用从assets复制的bundle文件 ⚠️⚠️⚠️");
                // The copy's modification time is now newer than lastUpdateTime, so the next call
                // returns it through the files-dir check without copying again.
                return outputFile.getAbsolutePath();
            } catch (Exception e) {
                Log.e("RnCodePush", "【延迟更新】从assets复制bundle文件失败", e);
            }
            
            // 4. 所有方法都失败时，返回null，让React Native使用默认机制
            Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 所有获取bundle的方法都失败，返回null，使用React Native默认机制 ⚠️⚠️⚠️");
            return null;
        } catch (Exception e) {
            Log.e("RnCodePush", "【延迟更新】获取默认bundle路径异常", e);
            return null;
        }
    }

    private String getDefaultBundlePath(Context context) {
        try {
            Log.d("RnCodePush", "【延迟更新】开始获取应用内置的默认bundle路径");
            
            // 如果compileBundleFile已设置，直接使用
            if (!TextUtils.isEmpty(compileBundleFile)) {
                Log.d("RnCodePush", "【延迟更新】compileBundleFile已设置，可作为默认路径: " + compileBundleFile);
                return compileBundleFile;
            }
            
            // 返回assets目录中的bundle文件路径
            String defaultPath = "assets://index.android.bundle";
            Log.d("RnCodePush", "【延迟更新】使用默认bundle路径: " + defaultPath);
            
            boolean hasBundleFile = false;
            try {
                // 检查assets目录中是否有bundle文件
                android.content.res.AssetManager assetManager = context.getAssets();
                // list("") lists only the top level of assets, and names are compared exactly, so
                // bundles inside asset subfolders are not found.
                String[] assetFiles = assetManager.list("");
                
                for (String file : assetFiles) {
                    if ("index.android.bundle".equals(file)) {
                        hasBundleFile = true;
                        break;
                    }
                }
                
                if (hasBundleFile) {
                    Log.d("RnCodePush", "【延迟更新】在assets目录中找到默认bundle文件");
                    Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 使用应用内置的默认bundle文件 ⚠️⚠️⚠️");
                } else {
                    Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 在assets目录中未找到默认bundle文件 ⚠️⚠️⚠️");
                    
                    // 检查是否有其他可能的bundle文件名
                    String[] possibleBundleNames = {"main.jsbundle", "index.bundle"};
                    // Alternatives are tried in array order, so main.jsbundle is chosen when both
                    // it and index.bundle exist. The outer break stops at the first match.
                    for (String bundleName : possibleBundleNames) {
                        for (String file : assetFiles) {
                            if (bundleName.equals(file)) {
                                hasBundleFile = true;
                                defaultPath = "assets://" + bundleName;
                                Log.d("RnCodePush", "【延迟更新】在assets目录中找到替代bundle文件: " + bundleName);
                                Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 使用替代bundle文件: " + bundleName + " ⚠️⚠️⚠️");
                                break;
                            }
                        }
                        if (hasBundleFile) break;
                    }
                }
            } catch (Exception e) {
                Log.e("RnCodePush", "【延迟更新】检查assets目录异常", e);
                return defaultPath;
            }
            
            // 尝试检查应用包中的其他位置
            if (!hasBundleFile) {
                try {
                    android.content.pm.PackageManager pm = context.getPackageManager();
                    android.content.pm.ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
                    String appDir = ai.sourceDir;
                    Log.d("RnCodePush", "【延迟更新】应用包路径: " + appDir);
                    Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 无法找到任何bundle文件，将使用默认路径 ⚠️⚠️⚠️");
                } catch (Exception e) {
                    Log.e("RnCodePush", "【延迟更新】获取应用包信息异常", e);
                }
            }
            
            return defaultPath;
        } catch (Exception e) {
            Log.e("RnCodePush", "【延迟更新】获取默认bundle路径异常", e);
            return null;
        }
    }

    /**
     * bundle[0] is the zip path and bundle[1] the extracted bundle path. Both must exist for the
     * pair to be stored as current; previously recorded files are deleted only when their absolute
     * paths differ. If either file is missing nothing changes, and a null array only logs.
     */
    private void setJSBundleFile(Context context, String[] bundle) {
        Log.d("RnCodePush", "【延迟更新】开始设置当前bundle");
        
        if (bundle != null) {
            File currentBundleZip = new File(bundle[0]);
            File currentBundleFile = new File(bundle[1]);
            
            Log.d("RnCodePush", "【延迟更新】当前zip路径: " + currentBundleZip.getAbsolutePath());
            Log.d("RnCodePush", "【延迟更新】当前bundle路径: " + currentBundleFile.getAbsolutePath());
            
            if (currentBundleFile.isFile() && currentBundleFile.exists() && currentBundleZip.exists()) {
                // 清除上一次的文件
                String lastBundleZip = SPUtil.getInstance(context).getString("key_bundle_zip");
                String lastBundleFile = SPUtil.getInstance(context).getString("key_bundle_file");
                // Absolute paths are compared because absolute paths are what gets stored, so an
                // equal path always keeps its file.
                if (!currentBundleZip.getAbsolutePath().equals(lastBundleZip) && !TextUtils.isEmpty(lastBundleZip)) {
                    deleteFile(lastBundleZip);
                }
                if (!currentBundleFile.getAbsolutePath().equals(lastBundleFile) && !TextUtils.isEmpty(lastBundleFile)) {
                    deleteFile(lastBundleFile);
                }

                // 保存当前bundle到sp
                SPUtil.getInstance(context).putString("key_bundle_zip", currentBundleZip.getAbsolutePath());
                SPUtil.getInstance(context).putString("key_bundle_file", currentBundleFile.getAbsolutePath());
                
                // 设置当前使用的bundle文件名，用于版本检测
                try {
                    // compileBundleFile is updated here, unlike in setNextJSBundleFile, because
                    // this pair is the one in use from now on.
                    this.compileBundleFile = currentBundleZip.getName();
                    Log.d("RnCodePush", "【延迟更新】设置当前compileBundleFile: " + compileBundleFile);
                } catch (Exception e) {
                    Log.e("RnCodePush", "【延迟更新】设置compileBundleFile失败", e);
                }
                
                Log.d("RnCodePush", "【延迟更新】成功设置当前bundle");
            } else {
                Log.d("RnCodePush", "【延迟更新】bundle文件不存在或无效，无法设置");
            }
        } else {
            Log.d("RnCodePush", "【延迟更新】bundle参数为null，无法设置当前bundle");
        }
    }

    /**
     * Stages bundle[0] (zip) and bundle[1] (extracted bundle) for getJSBundleFile to promote on
     * its next call. compileBundleFile and the current keys are not touched, so the running bundle
     * still governs updateBundle's skip checks. Because of that, a repeat call for the same URL
     * goes on to download and re-stage.
     */
    private void setNextJSBundleFile(Context context, String[] bundle) {
        Log.d("RnCodePush", "【延迟更新】开始设置next bundle");
        
        if (bundle != null) {
            File nextBundleZip = new File(bundle[0]);
            File nextBundleFile = new File(bundle[1]);
            
            Log.d("RnCodePush", "【延迟更新】next zip路径: " + nextBundleZip.getAbsolutePath());
            Log.d("RnCodePush", "【延迟更新】next bundle路径: " + nextBundleFile.getAbsolutePath());
            
            if (nextBundleFile.isFile() && nextBundleFile.exists() && nextBundleZip.exists()) {
                // 清除上一次的文件
                String lastBundleZip = SPUtil.getInstance(context).getString("key_next_bundle_zip");
                String lastBundleFile = SPUtil.getInstance(context).getString("key_next_bundle_file");
                // Replacing an earlier staged bundle deletes its files unless the paths are
                // identical. Example: staging v3 after v2 removes v2's zip and bundle; the active
                // files are not touched.
                if (!nextBundleZip.getAbsolutePath().equals(lastBundleZip) && !TextUtils.isEmpty(lastBundleZip)) {
                    deleteFile(lastBundleZip);
                }
                if (!nextBundleFile.getAbsolutePath().equals(lastBundleFile) && !TextUtils.isEmpty(lastBundleFile)) {
                    deleteFile(lastBundleFile);
                }

                // 保存next bundle到sp
                SPUtil.getInstance(context).putString("key_next_bundle_zip", nextBundleZip.getAbsolutePath());
                SPUtil.getInstance(context).putString("key_next_bundle_file", nextBundleFile.getAbsolutePath());
                
                Log.d("RnCodePush", "【延迟更新】成功保存next bundle信息");
            } else {
                Log.d("RnCodePush", "【延迟更新】next bundle文件不存在或无效，无法保存");
            }
        } else {
            Log.d("RnCodePush", "【延迟更新】bundle参数为null，无法设置next bundle");
        }
    }

    /**
     * Deletes the files recorded as current but leaves the SP keys in place. The next
     * getJSBundleFile call then finds the files missing and clears the record.
     */
    public void deleteLastBundle(Context context) {
        String lastBundleZip = SPUtil.getInstance(context).getString("key_bundle_zip");
        String lastBundleFile = SPUtil.getInstance(context).getString("key_bundle_file");
        
        Log.d("RnCodePush", "【延迟更新】删除旧bundle - zip: " + lastBundleZip);
        Log.d("RnCodePush", "【延迟更新】删除旧bundle - file: " + lastBundleFile);
        
        if (!TextUtils.isEmpty(lastBundleZip)) {
            deleteFile(lastBundleZip);
        }
        if (!TextUtils.isEmpty(lastBundleFile)) {
            deleteFile(lastBundleFile);
        }
    }

    /**
     * A null or empty path is ignored. A failed delete, whether it returns false or throws, is
     * only logged and never passed to the caller.
     */
    private void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return;

        try {
            File file = new File(path);
            if (file.exists()) {
                boolean result = file.delete();
                Log.d("RnCodePush", "【延迟更新】删除文件: " + path + ", 结果: " + result);
            } else {
                Log.d("RnCodePush", "【延迟更新】文件不存在，无需删除: " + path);
            }
        } catch (Exception e) {
            Log.e("RnCodePush", "【延迟更新】删除文件失败: " + path, e);
        }
    }

    /**
     * 清除本地强制指定的jsbundle
     */
    public void forceUpdate() {
        // Clearing the forced path lets the next getJSBundleFile call go through the SP records.
        // updateBundle calls this right after an immediate install.
        this.localBundleFile = null;
    }

    /**
     * 检查服务器版本与本地版本是否一致
     */
    private boolean checkServerVersionSame(String serverFileName) {
        // Returns true only when compileBundleFile is set and equals serverFileName exactly,
        // case-sensitive. With nothing recorded it returns false, so updateBundle goes on to its
        // recorded-zip check and the download.
        try {
            // 本地没有记录时视为需要更新
            if (TextUtils.isEmpty(compileBundleFile)) {
                return false;
            }
            
            // 直接比较 compileBundleFile 和 服务器返回的文件名是否相同
            return compileBundleFile.equals(serverFileName);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Arms the timeout for all later updateBundle calls; it cannot be switched off again here.
     * timeOutMS is the default in milliseconds, and a positive opt.updateTimeOut (in seconds)
     * replaces it per call.
     */
    public void openTimeOutFunc(int timeOutMS) {
        this.openTimeOut = true;
        this.timeOutMS = timeOutMS;
    }

    /**
     * 从URL中提取文件名
     */
    public static String getNameFromUrl(String url) {
        // Takes everything after the last '/', e.g. "a/b/v5.zip" gives "v5.zip". With no '/',
        // lastIndexOf gives -1, so the whole string is returned. A query string stays in the name,
        // as in "v5.zip?t=1".
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Receives both download and unzip progress. updateBundle forwards every ProgressInfo to it
     * unchanged.
     */
    public interface OnProgressListener {
        void onHandler(ProgressInfo info);
    }

    /**
     * 更新bundle
     */
    public void updateBundle(Activity context, Plugin_game.Opt_updateBundle opt, Callback<Plugin_game.Result_updateBundle> callback,
                             OnProgressListener listener) {
        // 初始化状态
        isInterrupt = false;
        
        // Flow: skip when the URL's file name matches the bundle in use or the recorded current
        // zip. Otherwise arm the optional timeout, download to filesDir/bundle_zip/<name>, unzip
        // into filesDir/bundle_file/, and on the UI thread install now or stage for the next
        // launch. Only the exact string "immediate" selects immediate handling; every other
        // updateMode, null included, is deferred, where each failure is reported as success with
        // code 0. Code 1 means a bundle was installed or staged.
        Log.d("RnCodePush", "【延迟更新】开始更新bundle，更新模式: " + (opt.updateMode == null ? "默认(immediate)" : opt.updateMode));
        Log.d("RnCodePush", "【延迟更新】bundle下载地址: " + opt.path);
        Log.d("RnCodePush", "【延迟更新】CDN列表: " + (opt.cdnList != null ? Arrays.toString(opt.cdnList) : "null"));

        // 从URL中提取文件名用于版本检测
        String fileName = getNameFromUrl(opt.path);
        
        // 检查服务器返回的文件名与本地版本是否一致
        if (checkServerVersionSame(fileName)) {
            Log.d("RnCodePush", "【延迟更新】服务器版本与本地版本相同，无需更新");
            Log.d("RnCodePush", "【延迟更新】当前compileBundleFile: " + compileBundleFile);
            Log.d("RnCodePush", "【延迟更新】服务器fileName: " + fileName);
            if (callback != null) {
                callback.success(new Plugin_game.Result_updateBundle(0));
            }
            return;
        } else {
            // 检查 SharedPreferences 中是否已有该版本的bundle
            String localBundleZipPath = SPUtil.getInstance(context).getString("key_bundle_zip");
            // This second check compares the recorded current zip's file name with the URL's name.
            // It catches an active bundle whose name was never loaded into compileBundleFile in
            // this process, such as before getJSBundleFile has run.
            if (!TextUtils.isEmpty(localBundleZipPath) && new File(localBundleZipPath).exists()) {
                String localZipName = new File(localBundleZipPath).getName();
                if (localZipName.equals(fileName)) {
                    Log.d("RnCodePush", "【延迟更新】本地已存在相同的bundle zip文件，无需更新: " + localBundleZipPath);
                    if (callback != null) {
                        callback.success(new Plugin_game.Result_updateBundle(0));
                    }
                    return;
                }
            }
        }

        // 设置Runnable用来处理超时操作
        final Runnable runnable = () -> {
            // Runs on the main looper once the delay passes. The flag is set before the fail
            // callback so download or unzip results arriving later stop without answering a second
            // time.
            isInterrupt = true;
            Log.d("RnCodePush", "【延迟更新】更新超时");
            
            Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 更新超时，超时时间: " + (opt.updateTimeOut > 0 ? opt.updateTimeOut : timeOutMS/1000) + "秒 ⚠️⚠️⚠️");
            if (callback != null) {
                callback.fail(new Msg_game("update_bundle_error", "time_out"));
            }
        };
        // 设置Handler,用来实现超时处理
        final Handler myHandler = new Handler(context.getMainLooper());
        // Without a prior openTimeOutFunc call, nothing is posted and the update has no deadline.
        if (openTimeOut) {
            int realTimeOutMS = timeOutMS;
            //若带了超时时间，则按新的算
            if (opt.updateTimeOut > 0) {
                // opt.updateTimeOut is in seconds, so 30 becomes 30000 ms. Zero or a negative
                // value keeps timeOutMS, which defaults to 120000 ms.
                realTimeOutMS = opt.updateTimeOut * 1000;
            }
            Log.d("RnCodePush", "【延迟更新】设置超时时间: " + (realTimeOutMS / 1000) + "秒");
            myHandler.postDelayed(runnable, realTimeOutMS);
        }

        // 下载参数
        FileUtil.DownloadOpt downloadOpt = new FileUtil.DownloadOpt();
        downloadOpt.connectTimeout = opt.connectTimeout;
        downloadOpt.checkExists = true;  // 始终检查本地是否存在相同文件
        downloadOpt.onProgress = new Listener<ProgressInfo>() {
            @Override
            protected void onHandler(ProgressInfo data) {
                if (listener != null) {
                    listener.onHandler(data);
                }
            }
        };
        // The URL's last segment becomes the local zip name. The recorded-zip check at the top
        // compares against this name.
        String targetPath = context.getFilesDir().getAbsolutePath() + "/bundle_zip" + "/" + fileName;
        Log.d("RnCodePush", "【延迟更新】目标zip路径: " + targetPath);
        
        // 下载 bundle zip文件
        FileUtil.download(context, opt.cdnList, opt.path, targetPath
                , opt.tryCount, downloadOpt, FileUtil.DownloadType.TYPE_RN.toString(), new Callback<FileUtil.DownloadResult>() {
            @Override
            protected void onHandler(Msg msg, FileUtil.DownloadResult data) {
                //删除超时处理的回调
                if (openTimeOut) {
                    // The pending timeout is removed before anything else, so a download that
                    // finishes in time cancels it. If the deadline already passed, isInterrupt is
                    // true and the result is dropped below.
                    myHandler.removeCallbacks(runnable);
                }
                if (msg != null) {
                    // 已超时则不再回调
                    if (isInterrupt) {
                        return;
                    }
                    Log.e("RnCodePush", "【延迟更新】下载失败: " + msg);
                    
                    Log.e("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 下载失败，错误信息: " + msg + " ⚠️⚠️⚠️");
                    // A download failure ends the update here. Immediate mode passes the
                    // download's own Msg to fail, and deferred mode reports success with code 0.
                    if ("immediate".equals(opt.updateMode)) {
                        Log.d("RnCodePush", "【延迟更新】立即更新模式下，下载失败，回调失败");
                        if (callback != null) {
                            // 立即更新模式下，下载失败时回调失败状态
                            callback.fail(msg);
                        }
                    } else {
                        Log.d("RnCodePush", "【延迟更新】延迟更新模式下，忽略下载错误，回调成功");
                        if (callback != null) {
                            // 延迟更新模式下，下载失败时回调成功状态
                            callback.success(new Plugin_game.Result_updateBundle(0));
                        }
                    }
                } else {
                    // 待解压的bundle的全路径 [0]zip，[1]js
                    String[] current_bundle = new String[2];
                    // current_bundle is shared by the unzip listener and the UI-thread runnable.
                    // Slot 0 gets the zip path now, and slot 1 is filled as matching entries are
                    // reported.
                    Log.d("RnCodePush", "【延迟更新】下载成功，开始解压");
                    try {
                        // 已超时则不再继续
                        if (isInterrupt) {
                            Log.d("RnCodePush", "【延迟更新】操作被中断");
                            return;
                        }

                        String unZipDirPath = context.getFilesDir().getAbsolutePath() + "/bundle_file" + "/";
                        // The path reported in the download result, not targetPath, is what gets
                        // stored and checked from here on.
                        current_bundle[0] = data.realPath;
                        Log.d("RnCodePush", "【延迟更新】解压目录: " + unZipDirPath);
                        
                        // 检查zip文件是否存在
                        File zipFile = new File(data.realPath);
                        if (!zipFile.exists()) {
                            Log.e("RnCodePush", "【延迟更新】zip文件不存在: " + data.realPath);
                            Log.e("RnCodePush", "【延迟更新】⚠️⚠️⚠️ zip文件不存在，无法解压 ⚠️⚠️⚠️");
                            if ("immediate".equals(opt.updateMode)) {
                                if (callback != null) {
                                    callback.fail(new Msg_game("zip_file_not_exist"));
                                }
                            } else {
                                if (callback != null) {
                                    callback.success(new Plugin_game.Result_updateBundle(0));
                                }
                            }
                            return;
                        }
                        
                        // Every version extracts into the same bundle_file directory. An entry
                        // with the same name overwrites the previous version's file at the same
                        // path, which is why the deletions below skip equal paths.
                        Log.d("RnCodePush", "【延迟更新】开始解压zip文件: " + zipFile.getAbsolutePath() + ", 大小: " + zipFile.length() + " bytes");
                        // 解压 bundle文件
                        FileUtil.unzip(zipFile, unZipDirPath, false, new Listener<ProgressInfo>() {
                            @Override
                            protected void onHandler(ProgressInfo res) {
                                if (listener != null) {
                                    listener.onHandler(res);
                                }
                                
                                Log.d("RnCodePush", "【延迟更新】解压进度更新: " + res.toString());
                                
                                //返回js的路径
                                if (!TextUtils.isEmpty(res.curFile)) {
                                    File tempFile = new File(unZipDirPath, res.curFile);
                                    // An entry counts as the bundle when it is a regular file
                                    // ending in .bundle or .jsbundle and its name does not start
                                    // with "._". If several entries match, the last one reported
                                    // wins.
                                    if (tempFile.isFile() && tempFile.exists() && (tempFile.getName().endsWith(".bundle") || tempFile.getName().endsWith(".jsbundle")) && !tempFile.getName().startsWith("._")) {
                                        current_bundle[1] = tempFile.getAbsolutePath();
                                        Log.d("RnCodePush", "【延迟更新】找到bundle文件: " + current_bundle[1]);
                                    }
                                }

                                // Completion is handled only while the Activity is not finishing.
                                // If it is finishing, no callback is made for this update.
                                if (res.complete && !context.isFinishing()) {
                                    // 解压完成，开始处理
                                    Log.d("RnCodePush", "【延迟更新】解压完成");
                                    
                                    // A zip with no qualifying entry leaves slot 1 empty.
                                    // Immediate mode fails with main_bundle_not_exist, and
                                    // deferred mode reports code 0.
                                    if (TextUtils.isEmpty(current_bundle[1])) {
                                        Log.d("RnCodePush", "【延迟更新】未找到有效的bundle文件");
                                        Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 解压完成但未找到有效的bundle文件 ⚠️⚠️⚠️");
                                        if ("immediate".equals(opt.updateMode)) {
                                            if (callback != null) {
                                                callback.fail(new Msg_game("main_bundle_not_exist"));
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.success(new Plugin_game.Result_updateBundle(0));
                                            }
                                        }
                                        return;
                                    }
                                    
                                    // 检测bundle文件是否存在
                                    context.runOnUiThread(() -> {
                                        // Switches to the UI thread, then rechecks that both files
                                        // exist before any SP key is changed.
                                        File fileZip = new File(current_bundle[0]);
                                        File fileBundle = new File(current_bundle[1]);

                                        Log.d("RnCodePush", "【延迟更新】检查bundle文件是否存在");
                                        Log.d("RnCodePush", "【延迟更新】zip文件: " + fileZip.getAbsolutePath() + ", 存在: " + fileZip.exists() + ", 大小: " + (fileZip.exists() ? fileZip.length() : 0) + " bytes");
                                        Log.d("RnCodePush", "【延迟更新】js文件: " + fileBundle.getAbsolutePath() + ", 存在: " + fileBundle.exists() + ", 大小: " + (fileBundle.exists() ? fileBundle.length() : 0) + " bytes");
                                        
                                        if (fileZip.exists() && fileBundle.exists()) {
                                            try {
                                                if ("immediate".equals(opt.updateMode)) {
                                                    Log.d("RnCodePush", "【延迟更新】使用立即更新模式");
                                                    
                                                    // 获取旧bundle路径
                                                    String lastBundleZip = SPUtil.getInstance(context).getString("key_bundle_zip");
                                                    // Old paths are read before the keys are overwritten
                                                    // so those files can be deleted after the switch.
                                                    String lastBundleFile = SPUtil.getInstance(context).getString("key_bundle_file");
                                                    
                                                    Log.d("RnCodePush", "【延迟更新】旧zip文件: " + lastBundleZip);
                                                    Log.d("RnCodePush", "【延迟更新】旧bundle文件: " + lastBundleFile);

                                                    // 置本次为新版本
                                                    SPUtil.getInstance(context).putString("key_bundle_zip", current_bundle[0]);
                                                    SPUtil.getInstance(context).putString("key_bundle_file", current_bundle[1]);
                                                    // Clearing the next keys stops an older staged
                                                    // bundle from being promoted over this one on the
                                                    // next getJSBundleFile call. The staged files
                                                    // themselves are not deleted here.
                                                    SPUtil.getInstance(context).putString("key_next_bundle_zip", "");
                                                    SPUtil.getInstance(context).putString("key_next_bundle_file", "");
                                                    Log.d("RnCodePush", "【延迟更新】已保存新bundle信息");

                                                    // 设置当前使用的bundle文件名
                                                    try {
                                                        // RnCodePush.this is needed inside the lambda to
                                                        // reach the outer field. A later updateBundle for
                                                        // the same URL then stops at the name check.
                                                        RnCodePush.this.compileBundleFile = fileZip.getName();
                                                        Log.d("RnCodePush", "【延迟更新】设置当前compileBundleFile: " + RnCodePush.this.compileBundleFile);
                                                    } catch (Exception e) {
                                                        Log.e("RnCodePush", "【延迟更新】设置compileBundleFile失败", e);
                                                    }

                                                    // 删除旧包（与新包同路径时保留）
                                                    if (!current_bundle[0].equals(lastBundleZip)) {
                                                        // deleteFile ignores empty paths, so a first install
                                                        // with no earlier record deletes nothing.
                                                        deleteFile(lastBundleZip);
                                                    }
                                                    if (!current_bundle[1].equals(lastBundleFile)) {
                                                        deleteFile(lastBundleFile);
                                                    }
                                                    // The next step clears the forced path so
                                                    // getJSBundleFile returns the new current bundle.
                                                    // ON_UPDATE_BUNDLE is then emitted through
                                                    // Core.emitter for whatever code reloads the bundle.
                                                    Log.d("RnCodePush", "【延迟更新】已删除旧bundle文件");

                                                    // 清除本地强制指定的bundle
                                                    forceUpdate();

                                                    // 发出更新消息
                                                    Core.emitter.emit(Core.ON_UPDATE_BUNDLE);
                                                    Log.d("RnCodePush", "【延迟更新】立即更新完成，已触发更新事件");
                                                    Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 立即更新成功，新bundle已生效 ⚠️⚠️⚠️");
                                                } else {
                                                    // 延迟更新：只设置下次启动使用的bundle
                                                    Log.d("RnCodePush", "【延迟更新】使用延迟更新模式");
                                                    // Deferred mode only writes the next keys.
                                                    // compileBundleFile and the current keys keep
                                                    // describing the running bundle until
                                                    // getJSBundleFile promotes the new one.
                                                    setNextJSBundleFile(context, current_bundle);
                                                    Log.d("RnCodePush", "【延迟更新】延迟更新设置完成，将在下次启动时生效");
                                                    Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 延迟更新成功，新bundle将在下次启动时生效 ⚠️⚠️⚠️");
                                                }

                                                if (callback != null) {
                                                    Log.d("RnCodePush", "【延迟更新】更新流程完成，回调成功结果");
                                                    // 返回1表示有更新
                                                    callback.success(new Plugin_game.Result_updateBundle(1));
                                                }
                                            } catch (Exception e) {
                                                // A failure record with step rnDownloadUnZipFail is
                                                // inserted through RNRequest before the caller is
                                                // answered.
                                                RNRequestBean bean = new RNRequestBean();
                                                bean._step = "rnDownloadUnZipFail";
                                                RNRequest.getInstance(context).insert(bean);
                                                Log.e("RnCodePush", "【延迟更新】处理bundle文件异常", e);
                                                Log.e("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 处理bundle文件异常: " + e + " ⚠️⚠️⚠️");
                                                // 在立即更新模式下，异常时应该返回失败状态
                                                if ("immediate".equals(opt.updateMode)) {
                                                    if (callback != null) {
                                                        callback.fail(new Msg_game("update_bundle_error", e.toString()));
                                                    }
                                                } else {
                                                    if (callback != null) {
                                                        callback.success(new Plugin_game.Result_updateBundle(0));
                                                    }
                                                }
                                            }
                                        } else {
                                            Log.d("RnCodePush", "【延迟更新】bundle文件不存在，更新失败");
                                            Log.d("RnCodePush", "【延迟更新】⚠️⚠️⚠️ bundle文件不存在，更新失败 ⚠️⚠️⚠️");
                                            // Files that vanished between unzip completion and
                                            // this check are recorded the same way as a processing
                                            // exception.
                                            RNRequestBean bean = new RNRequestBean();
                                            bean._step = "rnDownloadUnZipFail";
                                            RNRequest.getInstance(context).insert(bean);
                                            // 在立即更新模式下，文件不存在时应该返回失败状态
                                            if ("immediate".equals(opt.updateMode)) {
                                                if (callback != null) {
                                                    callback.fail(new Msg_game("bundle_file_not_exist"));
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.success(new Plugin_game.Result_updateBundle(0));
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } catch (MsgException e) {
                        // MsgException is the checked failure thrown by FileUtil.unzip. In
                        // immediate mode it goes to the callback unchanged so the caller sees the
                        // original message.
                        Log.e("RnCodePush", "【延迟更新】解压异常: " + e);
                        Log.e("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 解压异常: " + e + " ⚠️⚠️⚠️");
                        // 在立即更新模式下，异常时应该返回失败状态
                        if ("immediate".equals(opt.updateMode)) {
                            if (callback != null) {
                                callback.fail(e);
                            }
                        } else {
                            if (callback != null) {
                                callback.success(new Plugin_game.Result_updateBundle(0));
                            }
                        }
                    } catch (Exception | Error e) {
                        // Error is caught along with Exception, so a failure such as running out
                        // of memory during unzip ends in a fail or code-0 answer instead of
                        // propagating out of the download callback.
                        Log.e("RnCodePush", "【延迟更新】更新异常: " + e);
                        Log.e("RnCodePush", "【延迟更新】⚠️⚠️⚠️ 更新异常: " + e + " ⚠️⚠️⚠️");
                        // 在立即更新模式下，异常时应该返回失败状态
                        if ("immediate".equals(opt.updateMode)) {
                            if (callback != null) {
                                callback.fail(new Msg_game("update_bundle_error", e.toString()));
                            }
                        } else {
                            if (callback != null) {
                                callback.success(new Plugin_game.Result_updateBundle(0));
                            }
                        }
                    }
                }
            }
        });
    }
}
