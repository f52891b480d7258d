/*
 * Hosts a React Native root view inside a FrameLayout and starts it with a shared Bundle of launch
 * props. Before each start it checks the on-disk JS bundle by sampling its first 2048 and last
 * 1024 bytes for script markers, control-character noise, non-script headers and cut-off endings.
 * A failed check, a missing React host or manager, or a thrown exception goes to
 * handleReactViewError, which removes the half-built root view and schedules the start up to three
 * more times with growing delays. Before the second retry it also wipes the stored bundle files.
 * The host Activity's lifecycle calls are passed to the root view, which forwards them to the
 * ReactInstanceManager.
 */
package com.lorriria.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.R;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.plugin.game.BundleHealthChecker;
import com.lorriria.nt.ability.plugin.game.EquipmentInfoBean;
import com.lorriria.nt.ability.plugin.game.RnCodePush;
import com.lorriria.util.SPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class ReactView extends FrameLayout {
    /**
     * Root view of the current launch attempt. It is null before the first start, after a failed
     * attempt and after removeReactView, and the forwarding methods check for that before
     * delegating.
     */
    private ReactViewInner reactViewInner;

    /**
     * Host Activity used as the context of every ReactViewInner, so the casts inside that class
     * rely on it.
     */
    private Activity activity;
    /**
     * The caller's Bundle, held by reference and not copied. updateEquipment, resetErrAndRes and
     * addReactViewWithRetry write into it, and it is passed as the initial props of each start.
     */
    private Bundle bundle;

    private static final String DEFAULT_COMPONENT_NAME = "moac_rn";
    
    // 重试相关
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Retries used in the current launch sequence. A fresh addReactView call and a successful
     * start reset it to 0, and it is compared against MAX_RETRY_COUNT (3), so one sequence makes
     * at most four attempts.
     */
    private int retryCount = 0;

    /**
     * Only stores the references; nothing is started until addReactView is called.
     */
    public ReactView(Activity activity, Bundle data) {
        super(activity);
        this.activity = activity;
        this.bundle = data;
    }

    /**
     * Refreshes the equipment entry in the shared props. The props are handed over at start time,
     * so this affects the next start that uses this bundle. Does nothing when the bundle is null.
     */
    public void updateEquipment() {
        if (bundle != null) {
            bundle.putString("equipment", EquipmentInfoBean.getEuipmentInfo(this.getContext()));
        }
    }

    /**
     * Drops the err and res entries so stale values are not passed to the next start;
     * sdkApiFastestRspUrl and session0 stay in the bundle.
     */
    public void resetErrAndRes() {
        if (bundle != null) {
            if (bundle.containsKey("err")) {
                bundle.remove("err");
            }
            if (bundle.containsKey("res")) {
                bundle.remove("res");
            }
        }
    }

    /**
     * Public entry point. Passing isRetry false makes the attempt reset retryCount, which begins a
     * fresh sequence of up to four attempts.
     */
    public void addReactView(String err, String res, String sdkApiFastestRspUrl, String session0) {
        addReactViewWithRetry(err, res, sdkApiFastestRspUrl, false, session0);
    }
    
    /**
     * 带重试机制的添加React视图
     * @param isRetry 是否为重试调用
     */
    private void addReactViewWithRetry(String err, String res, String sdkApiFastestRspUrl, boolean isRetry, String session0) {
        // Each attempt validates the bundle, builds a new root view, fills the props, checks the
        // React host and starts the app. Every failure path calls handleReactViewError and
        // returns, and that call either schedules another attempt or gives up.
        try {
            // 如果不是重试，重置重试计数
            if (!isRetry) {
                retryCount = 0;
            }
            
            // 在启动React应用之前，先验证当前bundle的完整性
            if (!validateCurrentBundle()) {
                Log.e("ReactView", "当前bundle验证失败，无法启动React应用");
                handleReactViewError("Bundle验证失败");
                return;
            }
            
            // A fresh root view is built for each attempt; handleReactViewError has already
            // removed and dropped the view from any failed attempt.
            reactViewInner = new ReactViewInner(activity);
            reactViewInner.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            // A null or empty err or res leaves any earlier value in the bundle untouched. Retries
            // pass null, so they reuse what the first call stored.
            if (!TextUtils.isEmpty(err)) {
                if (bundle != null) {
                    bundle.putString("err", err);
                }
            }
            if (!TextUtils.isEmpty(res)) {
                if (bundle != null) {
                    bundle.putString("res", res);
                }
            }
            // sdkApiFastestRspUrl and session0 are stored only when res is non-empty, and then
            // even if they are themselves null or empty.
            if (!TextUtils.isEmpty(res)) {
                if (bundle != null) {
                    bundle.putString("sdkApiFastestRspUrl", sdkApiFastestRspUrl);
                }
            }
           if (!TextUtils.isEmpty(res)) {
               if (bundle != null) {
                   bundle.putString("session0", session0);
               }
           }
            // 检查ReactNativeHost和ReactInstanceManager是否已初始化
            if (reactViewInner.getReactNativeHost() == null) {
                Log.e("ReactView", "ReactNativeHost为null，无法启动React应用");
                handleReactViewError("ReactNativeHost为null");
                return;
            }
            
            // Both checks run before startReactApplication, so a missing host or manager counts as
            // a failed attempt and goes through the retry path.
            if (reactViewInner.getReactInstanceManagerInner() == null) {
                Log.e("ReactView", "ReactInstanceManager为null，无法启动React应用");
                handleReactViewError("ReactInstanceManager为null");
                return;
            }
            
            Log.d("ReactView", "开始启动React应用，组件名: " + getComponentName(bundle) + "，重试次数: " + retryCount);
            // The bundle becomes the app's initial props. The view is attached after starting, and
            // show then calls onHostResume so the instance is in the foreground state.
            reactViewInner.startReactApplication(reactViewInner.getReactInstanceManagerInner(), getComponentName(bundle), bundle);
            this.addView(reactViewInner);
            reactViewInner.show();
            
            Log.d("ReactView", "React应用启动成功");
            // A success ends the sequence, so the count is cleared for the next one.
            retryCount = 0; // 重置重试计数
        } catch (Exception e) {
            Log.e("ReactView", "启动React应用时发生异常，重试次数: " + retryCount, e);
            // Any exception counts as a failed attempt and enters the retry path, including a
            // ClassCastException from the context casts in ReactViewInner.
            handleReactViewError("启动异常: " + e.getMessage());
        }
    }
    
    /**
     * 快速验证当前bundle的完整性
     * @return true表示bundle有效，false表示bundle有问题
     */
    private boolean validateCurrentBundle() {
        // Returns true when no downloaded bundle path is recorded, because the default bundle is
        // then used. Returns false for a null context, a path that is not an existing regular
        // file, or any exception. Otherwise the answer comes from quickValidateBundleFile.
        try {
            Context context = this.getContext();
            if (context == null) {
                Log.e("ReactView", "Context为null，无法验证bundle");
                return false;
            }
            
            // 获取当前的bundle文件路径
            String bundlePath = RnCodePush.getInstance().getJSBundleFile(context);
            if (TextUtils.isEmpty(bundlePath)) {
                Log.d("ReactView", "没有本地bundle文件，使用默认bundle");
                return true; // 使用默认bundle，认为有效
            }
            
            File bundleFile = new File(bundlePath);
            if (!bundleFile.exists() || !bundleFile.isFile()) {
                Log.e("ReactView", "Bundle文件不存在: " + bundlePath);
                return false;
            }
            
            // 快速检查bundle文件头部和末尾的内容
            return quickValidateBundleFile(bundleFile);
            
        } catch (Exception e) {
            Log.e("ReactView", "验证bundle时发生异常", e);
            return false;
        }
    }
    
    /**
     * 快速验证bundle文件
     * @param file bundle文件
     * @return true表示文件看起来有效
     */
    private boolean quickValidateBundleFile(File file) {
        // Makes one read of up to 2048 bytes from the start and, for files over 1024 bytes, reads
        // the last 1024 bytes. The file is rejected if the header lacks all four script markers or
        // if either slice fails hasObviousSyntaxErrors. An empty file reads -1, skips both checks
        // and passes.
        try (FileInputStream fis = new FileInputStream(file)) {
            // 检查文件头部是否包含JavaScript特征
            byte[] headerBytes = new byte[2048];
            int headerRead = fis.read(headerBytes);
            
            if (headerRead > 0) {
                // Decoding a byte slice can cut a multi-byte UTF-8 character. The broken bytes
                // become replacement characters, which are not below 32 and so are not counted as
                // control characters.
                String headerContent = new String(headerBytes, 0, headerRead, "UTF-8");
                
                // 检查是否包含JavaScript特征
                if (!headerContent.contains("__d(") && 
                    !headerContent.contains("function") &&
                    !headerContent.contains("require") &&
                    !headerContent.contains("module")) {
                    Log.e("ReactView", "Bundle文件头部不包含JavaScript特征");
                    return false;
                }
                
                // 检查是否有明显的语法错误
                // The header slice ends at the file's end only when the whole file was read.
                if (hasObviousSyntaxErrors(headerContent, headerRead == file.length())) {
                    Log.e("ReactView", "Bundle文件头部检测到语法错误");
                    return false;
                }
            }
            
            // 检查文件末尾
            long fileLength = file.length();
            // Example: a 5000-byte file is sampled at bytes 0 to 2047 and 3976 to 4999. A
            // 1500-byte file is read whole as the header, and bytes 476 to 1499 are read again as
            // the footer.
            if (fileLength > 1024) {
                long skipBytes = Math.max(0, fileLength - 1024);
                // Moving the channel position also moves the stream's read position, so the next
                // read starts at the tail.
                fis.getChannel().position(skipBytes);
                
                byte[] footerBytes = new byte[1024];
                int footerRead = fis.read(footerBytes);
                
                if (footerRead > 0) {
                    String footerContent = new String(footerBytes, 0, footerRead, "UTF-8");
                    // The tail slice always ends at the end of the file, so the cut-off check is
                    // enabled for it.
                    if (hasObviousSyntaxErrors(footerContent, true)) {
                        Log.e("ReactView", "Bundle文件末尾检测到语法错误");
                        return false;
                    }
                }
            }
            
            return true;
            
        } catch (Exception e) {
            Log.e("ReactView", "快速验证bundle文件时发生异常", e);
            return false;
        }
    }
    
    /**
     * 检查是否有明显的语法错误
     * @param content 文件内容片段
     * @param atFileEnd whether the fragment ends where the file ends; only then is a cut-off
     *                  ending checked
     * @return true表示有语法错误，false表示看起来正常
     */
    private boolean hasObviousSyntaxErrors(String content, boolean atFileEnd) {
        // Runs three tests in order: control characters, a non-script start, and, only at the file
        // end, a cut-off ending. Any exception is reported as no error, so an exception alone
        // never rejects a bundle.
        try {
            // 检查是否包含过多的特殊字符（可能是损坏的文件）
            int specialCharCount = 0;
            // Only the first 500 characters are scanned, and newline, carriage return and tab are
            // allowed. Example: with 500 characters scanned, 101 control characters exceed the 100
            // allowed by the 20 percent threshold, so the slice is rejected. An empty slice scans
            // 0 characters and passes.
            int checkLength = Math.min(content.length(), 500);
            
            for (int i = 0; i < checkLength; i++) {
                char c = content.charAt(i);
                if (c < 32 && c != '\n' && c != '\r' && c != '\t') {
                    specialCharCount++;
                }
            }
            
            // 如果特殊字符超过20%，认为文件损坏
            if (specialCharCount > checkLength * 0.2) {
                Log.e("ReactView", "检测到过多特殊字符，可能是损坏的文件");
                return true;
            }
            
            // 检查是否以明显的错误内容开始
            String trimmed = content.trim();
            // Rejects slices that begin like a zip archive, a NUL character, XML or HTML, since
            // these are not script content.
            if (trimmed.startsWith("PK") || trimmed.startsWith("\0") || 
                trimmed.startsWith("<?xml") || trimmed.startsWith("<html")) {
                Log.e("ReactView", "文件格式不正确，不是JavaScript文件");
                return true;
            }
            
            // 检查是否有明显的截断
            if (atFileEnd && !trimmed.isEmpty()) {
                // Only the last 50 characters of the trimmed slice are matched against the endings
                // below. For example, a slice ending in require( or __d( is treated as cut off.
                String lastPart = trimmed.substring(Math.max(0, trimmed.length() - 50));
                String[] truncatedEndings = {"function(", "var ", "let ", "const ", "if(", "for(", "while(", "require(", "__d("};
                for (String ending : truncatedEndings) {
                    if (lastPart.endsWith(ending)) {
                        Log.e("ReactView", "检测到明显的截断模式: " + ending);
                        return true;
                    }
                }
            }
            
            return false; // 没有明显错误
        } catch (Exception e) {
            Log.e("ReactView", "检查语法错误时发生异常", e);
            return false;
        }
    }
    
    /**
     * 处理React视图启动错误
     */
    private void handleReactViewError(String errorMessage) {
        // 清理当前的ReactViewInner
        if (reactViewInner != null) {
            try {
                // The current root view is removed first so the next attempt starts from an empty
                // container; a removal error is only logged.
                this.removeView(reactViewInner);
            } catch (Exception e) {
                Log.e("ReactView", "清理ReactView时发生异常", e);
            }
            reactViewInner = null;
        }
        
        // 检查是否可以重试
        if (retryCount < MAX_RETRY_COUNT) {
            // Example: the first failure sets retryCount to 1 and retries after 1000 ms, the
            // second sets 2 and waits 2000 ms, and the third sets 3 and waits 3000 ms. A failure
            // with retryCount already at 3 goes to the fallback instead.
            retryCount++;
            Log.w("ReactView", "准备重试启动React应用，第" + retryCount + "次重试");
            
            // 延迟重试，避免立即重试
            postDelayed(new Runnable() {
                // Runs later on the main thread through the view's message queue. retryCount
                // already holds the incremented value here, so the cache wipe happens when this is
                // the second retry. The retry passes null values, which keeps the props already
                // stored in the bundle.
                @Override
                public void run() {
                    // 如果达到第2次重试，先清理可能有问题的缓存
                    if (retryCount == 2) {
                        Log.w("ReactView", "第2次重试，尝试清理bundle缓存");
                        clearBundleCache();
                    }
                    addReactViewWithRetry(null, null, null, true, null);
                }
            }, 1000 * retryCount); // 递增延迟时间
            
        } else {
            Log.e("ReactView", "React应用启动失败，已达到最大重试次数: " + MAX_RETRY_COUNT);
            
            // 显示错误页面或fallback UI
            showErrorFallback(errorMessage);
        }
    }
    
    /**
     * 清理bundle缓存
     */
    private void clearBundleCache() {
        // Clears in three steps: RnCodePush's last bundle, then the recorded files and local
        // bundle folders, then BundleHealthChecker's own check. An exception thrown out of a step
        // is logged and skips the steps after it.
        try {
            Context context = this.getContext();
            if (context != null) {
                // 清理RnCodePush的缓存
                RnCodePush.getInstance().deleteLastBundle(context);
                
                // 强制清理所有可能损坏的bundle文件
                forceClearCorruptedBundles(context);
                
                // 使用BundleHealthChecker进行全面的健康检查和清理
                BundleHealthChecker.forceCheckBundleHealth(context);
                
                Log.d("ReactView", "Bundle缓存清理完成");
            }
        } catch (Exception e) {
            Log.e("ReactView", "清理bundle缓存时发生异常", e);
        }
    }
    
    /**
     * 强制清理损坏的bundle文件
     */
    private void forceClearCorruptedBundles(Context context) {
        // Deletes the files named by the four stored bundle path keys and blanks those keys, so
        // they no longer point at deleted files. It then removes the bundle_file and bundle_zip
        // folders under the app's files directory.
        try {
            SPUtil sp = SPUtil.getInstance(context);
            
            // 获取所有bundle相关的文件路径
            String bundleFile = sp.getString("key_bundle_file");
            String nextBundleFile = sp.getString("key_next_bundle_file");
            String bundleZip = sp.getString("key_bundle_zip");
            String nextBundleZip = sp.getString("key_next_bundle_zip");
            
            // 删除所有可能存在问题的文件
            deleteFileIfExists(bundleFile);
            deleteFileIfExists(nextBundleFile);
            deleteFileIfExists(bundleZip);
            deleteFileIfExists(nextBundleZip);
            
            // 清空SP中的路径记录
            sp.putString("key_bundle_file", "");
            sp.putString("key_next_bundle_file", "");
            sp.putString("key_bundle_zip", "");
            sp.putString("key_next_bundle_zip", "");
            
            // 清理bundle目录
            File bundleFileDir = new File(context.getFilesDir(), "bundle_file");
            if (bundleFileDir.exists() && bundleFileDir.isDirectory()) {
                deleteDirectoryRecursively(bundleFileDir);
            }
            
            File bundleZipDir = new File(context.getFilesDir(), "bundle_zip");
            if (bundleZipDir.exists() && bundleZipDir.isDirectory()) {
                deleteDirectoryRecursively(bundleZipDir);
            }
            
            Log.d("ReactView", "强制清理损坏bundle完成");
        } catch (Exception e) {
            Log.e("ReactView", "强制清理损坏bundle时发生异常", e);
        }
    }
    
    /**
     * 删除指定路径的文件
     */
    private void deleteFileIfExists(String filePath) {
        // Null or empty paths are skipped. A failed delete is logged as a warning and never
        // throws.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        
        try {
            File file = new File(filePath);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    Log.d("ReactView", "成功删除文件: " + filePath);
                } else {
                    Log.w("ReactView", "删除文件失败: " + filePath);
                }
            }
        } catch (Exception e) {
            Log.e("ReactView", "删除文件时发生异常: " + filePath, e);
        }
    }
    
    /**
     * 递归删除目录
     */
    private void deleteDirectoryRecursively(File directory) {
        // Works depth-first, removing files and subfolders before their parent, because a
        // non-empty directory cannot be deleted.
        try {
            if (directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            deleteDirectoryRecursively(file);
                        } else {
                            file.delete();
                        }
                    }
                }
                directory.delete();
                Log.d("ReactView", "成功删除目录: " + directory.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e("ReactView", "递归删除目录时发生异常", e);
        }
    }
    
    /**
     * 显示错误fallback页面，目前只记录日志
     */
    private void showErrorFallback(String errorMessage) {
        // Reached once the retries are used up, when the container no longer holds a root view.
        Log.e("ReactView", "显示错误fallback页面: " + errorMessage);
    }

    /**
     * Tears down in order: unmount the JS app, report host destroy to the manager, then detach and
     * forget the view so later lifecycle calls do nothing.
     */
    public void removeReactView() {
        if (reactViewInner != null) {
            reactViewInner.unmountReactApplication();
            reactViewInner.destroy();
            this.removeView(reactViewInner);
            reactViewInner = null;
        }
    }

    /**
     * Each forwarding method from here on does nothing while no root view exists, for example
     * after a failed start or after removeReactView.
     */
    public void onBackPressed() {
        if (reactViewInner != null)
            reactViewInner.onBackPressed();
    }

    public void onNewIntent(Intent intent) {
        if (reactViewInner != null)
            reactViewInner.onNewIntent(intent);
    }

    /**
     * Resume and pause map to show and hide, which also switch the manager's window-focus state.
     */
    public void onResume() {
        if (reactViewInner != null)
            reactViewInner.show();
    }

    public void onPause() {
        if (reactViewInner != null)
            reactViewInner.hide();
    }

    /**
     * Forwarded only when the event carries an Activity; ReactViewInner.onActivityResult checks
     * this.
     */
    public void onActivityResult(ActivityEvent.Data_onActivityResult data) {
        if (reactViewInner != null)
            reactViewInner.onActivityResult(data);
    }

    /**
     * 承载RN应用的根视图，把宿主Activity的生命周期转发给ReactInstanceManager
     */
    public static class ReactViewInner extends ReactRootView {


        /**
         * Each wrapper in this class acts only when a context exists and the host reports an
         * existing instance through hasInstance.
         */
        public ReactViewInner(Context context) {
            super(context);
        }

        public void show() {
            if (getContext() != null && getReactNativeHost().hasInstance()) {
                // The context is cast to both Activity and DefaultHardwareBackBtnHandler, so the
                // host Activity must implement that interface or show throws ClassCastException.
                ReactInstanceManager manager = getReactInstanceManagerInner();

                // 使ReactInstanceManager及其ReactRootView恢复到前台
                manager.onHostResume((Activity) getContext(), (DefaultHardwareBackBtnHandler) getContext());
                // 更新窗口焦点状态
                manager.onWindowFocusChange(true);
            }
        }

        public void hide() {
            if (getContext() != null && getReactNativeHost().hasInstance()) {
                ReactInstanceManager manager = getReactInstanceManagerInner();
                // 暂停ReactInstanceManager及其ReactRootView
                manager.onHostPause((Activity) getContext());

                manager.onWindowFocusChange(false);

            }
        }

        public void onBackPressed() {
            if (getContext() != null && getReactNativeHost().hasInstance()) {
                ReactInstanceManager manager = getReactInstanceManagerInner();

                // 将返回按钮事件转发到 JavaScript
                manager.onBackPressed();
            }
        }

        public void destroy() {
            if (getContext() != null && getReactNativeHost().hasInstance()) {
                ReactInstanceManager manager = getReactInstanceManagerInner();

                // 通知ReactInstanceManager宿主Activity已销毁
                manager.onHostDestroy((Activity) getContext());
            }
        }

        public void onNewIntent(Intent intent) {
            if (getContext() != null && getReactNativeHost().hasInstance()) {
                ReactInstanceManager manager = getReactInstanceManagerInner();

                // 将新的意图传递给 JavaScript
                manager.onNewIntent(intent);
            }
        }

        public void onActivityResult(ActivityEvent.Data_onActivityResult data) {
            if (getContext() != null && getReactNativeHost().hasInstance()&&data.activity!=null) {
                ReactInstanceManager manager = getReactInstanceManagerInner();
                // 将Activity结果转发给RN
                manager.onActivityResult(data.activity, data.requestCode, data.resultCode, data.intent);
            }
        }

        /**
         * Reaches the host through the Activity's Application, which must implement
         * ReactApplication. The cast fails if the view's context is not an Activity.
         */
        public ReactNativeHost getReactNativeHost() {
            return ((ReactApplication) ((Activity) getContext()).getApplication()).getReactNativeHost();
        }

        public ReactInstanceManager getReactInstanceManagerInner() {
            return getReactNativeHost().getReactInstanceManager();
        }
    }

    /**
     * Reads componentName from the props, and falls back to DEFAULT_COMPONENT_NAME when the bundle
     * is null or lacks the key.
     */
    private String getComponentName(Bundle bundle) {
        return bundle != null ? bundle.getString("componentName", DEFAULT_COMPONENT_NAME) : DEFAULT_COMPONENT_NAME;
    }

    /**
     * Pure delegation; touches are intercepted exactly as a plain FrameLayout would intercept
     * them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Checks each view in getTouchables order. A hit on the global visible rectangle returns that
     * view at once, while a hit on the measured screen box is only remembered. The last such view
     * wins unless a later one hits its visible rectangle, and null is returned when no view
     * contains the point.
     */
    private View getTouchTarget(ViewGroup viewGroup, int x, int y) {
        View target = null;
        // 获取view上的可以接收event的view
        ArrayList<View> touchables = viewGroup.getTouchables();
        for (View child : touchables) {
            // 遍历可以接收view来确定范围
            if (isTouchPointGlobalInView(child, x, y)) {
                target = child;
                break;
            }
            if (isTouchPointLocationInView(child, x, y)) {
                target = child;
            }
        }
        return target;
    }

    /**
     * 判断坐标在View中的全局可见区域中
     */
    private boolean isTouchPointGlobalInView(View view, int x, int y) {
        // Bounds are inclusive on all four sides, and x and y are compared in the coordinates
        // getGlobalVisibleRect reports.
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        // 获取view全局矩形可见位置，并存入rect
        view.getGlobalVisibleRect(rect);
        return (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom);

    }

    /**
     * Uses the on-screen position plus the measured size, so the box ignores clipping. Example: a
     * view at (100, 200) with a measured size of 50 by 40 matches points with x from 100 to 150
     * and y from 200 to 240.
     */
    private boolean isTouchPointLocationInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // 获取view在屏幕中的left top坐标
        view.getLocationOnScreen(location);
        int right = location[0] + view.getMeasuredWidth();
        int bottom = location[1] + view.getMeasuredHeight();
        return (x >= location[0] && x <= right && y >= location[1] && y <= bottom);
    }


    /**
     * Searches children in order for one whose native-id tag starts with touch_ and whose area
     * contains the point by either test. A child without a String tag gets an empty id and never
     * matches.
     */
    private View getChildView(ViewGroup viewGroup, int x, int y) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            String viewTagNativeId = "";
            Object object = childAt.getTag(R.id.view_tag_native_id);
            if (object instanceof String) {
                viewTagNativeId = (String) object;
            }
            if (isTouchPointGlobalInView(childAt, x, y) && viewTagNativeId.startsWith("touch_")) {
                return childAt;
            }
            if (isTouchPointLocationInView(childAt, x, y) && viewTagNativeId.startsWith("touch_")) {
                return childAt;
            }
            if (childAt instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) childAt;
                if (vg.getChildCount() > 0) {
                    return getChildView(vg, x, y);
                }
            }
        }
        return null;
    }
}
