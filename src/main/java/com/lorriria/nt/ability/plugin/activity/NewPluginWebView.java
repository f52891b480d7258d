/*
 * Shows a plugin's web page either as this full-screen activity or, when open() gets dialog
 * options, as a sized WebViewDialog, and reports back to the plugin adapter. The full open()
 * stores the adapter and task callback in static fields before the activity starts, and init()
 * then reads the remaining settings from intent extras. Page links to payment schemes, APK files,
 * intent: URLs and non-http schemes are handed to other apps, and all other links load in place.
 * The page calls back through JavaScript interfaces, and closing emits "webviewClosed" with the
 * page id. In mode 0 closing reports success, and in mode 1 the back press first checks how long
 * the page was open.
 */
package com.lorriria.nt.ability.plugin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.plugin.basic.PluginAdapter_basic;
import com.lorriria.nt.ability.plugin.basic.PluginWebView;
import com.lorriria.nt.ability.plugin.basic.Plugin_basic;
import com.lorriria.util.Android5497Util;
import com.lorriria.util.DeviceUtil;
import com.lorriria.util.PhoneUtil;
import com.lorriria.util.StableWebViewImeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per full-screen page, but the adapter, callback and upload callbacks are static, so
 * a later open() replaces them for any page still showing.
 */
public class NewPluginWebView extends Activity {
    public static final String URL = "url";
    private static final String ID = "id";
    private static final String HEADERS = "headers";
    private static final String TO_INTERCEPTBACKBUTTON = "toInterceptBackButton";
    private static final String HIDE_CLOSE_BTN = "hideCloseBtn";
    private static final String OPEN_HARDWARE = "open_hardware";
    
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_TIME = "key_time";
    private static final String KEY_TIP = "key_tip";
    private static final String KEY_PAGE_TOP_STYLE = "key_page_top_style";

    private WebView conversation_web;
    /**
     * Dialogs that are currently showing, added in show() and removed in dismiss(); close()
     * searches it by id, and each user creates it if it is still null.
     */
    public static ArrayList<WebViewDialog> mWebViewDialog;
    private String mId;
    private String mUrl;
    private HashMap<String, String> mHeader;
    private boolean mToInterceptBackButton;
    private boolean hideCloseBtn;
    /**
     * Target of the "webviewClosed" and "webviewHandleData" events; set only by the full open()
     * overload.
     */
    private static PluginAdapter_basic pluginAdapterBasic;
    /**
     * Single-Uri callback used by the openFileChooser hooks and answered under
     * FILECHOOSER_RESULTCODE.
     */
    private static ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser, answered under REQUEST_SELECT_FILE and cleared
     * once used so the next request starts fresh.
     */
    public static ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 2;
    
    private ProgressBar progressBar;
    private boolean isOpenHardware;
    /**
     * 0 reports success on every finish(); 1 runs the timing check in showTipAndCallback(); any
     * other value never calls the task callback.
     */
    private int mode;
    private String title;
    /**
     * Minimum stay in seconds for mode 1, compared with the whole seconds since enterTime.
     */
    private int time;
    private String tip;

    private int pageTopStyle;
    
    /**
     * Set in init() and used by the mode 1 timing check.
     */
    private long enterTime;

    // 完成任务的回调
    private static CompleteTaskCallback completeTaskCallback;

    /**
     * Opens the page with only a URL; the static adapter and callback keep whatever the last full
     * open() stored.
     */
    public static void open(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, NewPluginWebView.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    /**
     * Like the URL-only overload, plus headers; the HashMap travels as a serializable extra and
     * init() casts it back.
     */
    public static void open(Context context, String url, HashMap<String, String> headers) {
        Intent intent = new Intent();
        intent.setClass(context, NewPluginWebView.class);
        intent.putExtra(URL, url);
        intent.putExtra(HEADERS, headers);
        context.startActivity(intent);
    }

    /**
     * With dlg null the settings travel as extras to a new activity; otherwise a dialog is built
     * and shown on the given activity, and only id, URL, back handling, close button, size and
     * headers apply. Mode, title, time, tip, page style and hardware layer are not passed to the
     * dialog.
     */
    public static void open(Activity context, PluginAdapter_basic pluginAdapter_basic, String id,
                            String url, boolean toInterceptBackButton, boolean hideCloseBtn, Plugin_basic.Opt_openWebview.Dlg dlg,
                            HashMap<String, String> headers, boolean isOepnHardware, 
                            int mode, String title, int time, String tip, 
                            int pageTopStyle,
                            final CompleteTaskCallback completeTaskCallback) {
        // Clears any pending file callbacks left from an earlier page so a stale callback is not
        // answered with this page's result.
        uploadMessage = null;
        mUploadMessage = null;
        pluginAdapterBasic = pluginAdapter_basic;
        
        NewPluginWebView.completeTaskCallback = completeTaskCallback;
        
        if (dlg == null) {
            Intent intent = new Intent();
            intent.setClass(context, NewPluginWebView.class);
            intent.putExtra(ID, id);
            intent.putExtra(URL, url);
            intent.putExtra(HIDE_CLOSE_BTN, hideCloseBtn);
            intent.putExtra(TO_INTERCEPTBACKBUTTON, toInterceptBackButton);
            intent.putExtra(HEADERS, headers);
            intent.putExtra(OPEN_HARDWARE, isOepnHardware);
            intent.putExtra(KEY_MODE, mode);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_TIME, time);
            intent.putExtra(KEY_TIP, tip);
            intent.putExtra(KEY_PAGE_TOP_STYLE, pageTopStyle);
            context.startActivity(intent);
        } else {
            WebViewDialog webViewDialog = new WebViewDialog(context);
            // show() runs before loadUrl so the dialog is already registered in mWebViewDialog
            // when the page starts loading.
            webViewDialog.show();
            webViewDialog.loadUrl(pluginAdapter_basic, id, url, toInterceptBackButton, hideCloseBtn, dlg, headers);
        }

    }

    /**
     * Dismisses every showing dialog whose id equals the given one; full-screen activities are not
     * affected, and context and the adapter are not used.
     */
    public static void close(Context context, PluginAdapter_basic pluginAdapter_basic, String id) {
        if (mWebViewDialog == null) {
            mWebViewDialog = new ArrayList<>();
        }
        // dismiss() removes the dialog from the list, so iterate over a copy
        for (WebViewDialog webViewDialog : new ArrayList<>(mWebViewDialog)) {
            if (webViewDialog.id.equals(id)) {
                webViewDialog.dismiss();
            }
        }
    }

    private StableWebViewImeHelper imeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        init();
    }

    /**
     * Reads every setting from the launching intent, with defaults of false and 0 when an overload
     * did not send them; mode 0 therefore applies to the two short open() overloads.
     */
    private void init() {
        mId = getIntent().getStringExtra(ID);
        mUrl = getIntent().getStringExtra(URL);
        mHeader = (HashMap<String, String>) getIntent().getSerializableExtra(HEADERS);
        mToInterceptBackButton = getIntent().getBooleanExtra(TO_INTERCEPTBACKBUTTON, false);
        hideCloseBtn = getIntent().getBooleanExtra(HIDE_CLOSE_BTN, false);
        isOpenHardware = getIntent().getBooleanExtra(OPEN_HARDWARE, false);
        
        mode = getIntent().getIntExtra(KEY_MODE, 0);
        title = getIntent().getStringExtra(KEY_TITLE);
        time = getIntent().getIntExtra(KEY_TIME, 0);
        tip = getIntent().getStringExtra(KEY_TIP);
        pageTopStyle = getIntent().getIntExtra(KEY_PAGE_TOP_STYLE, 0);
        enterTime = System.currentTimeMillis();
        
        //加载的 url 为空，则结束
        if (TextUtils.isEmpty(mUrl)) {            
            // finish() still emits "webviewClosed" and, in mode 0, reports success, even though no
            // page was shown.
            finish();
            return;
        }
        
        conversation_web = findViewById(R.id.conversation_web);
        progressBar = findViewById(R.id.modo_loading_pb);
        progressBar.setVisibility(View.VISIBLE);

        // The hardware layer is only requested when asked for; otherwise the view keeps its
        // default layer type.
        if (isOpenHardware) {
            conversation_web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (mHeader != null) {
            conversation_web.loadUrl(mUrl, mHeader);
        } else {
            conversation_web.loadUrl(mUrl);
        }

        // Both clients are attached right after the load call, on the same main-thread pass, so
        // they are in place for the page's callbacks.
        conversation_web.setWebViewClient(new MyWebviewClient());
        conversation_web.setWebChromeClient(new MyWebChromeClient());

        WebSettings webSettings = conversation_web.getSettings();
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        
        webSettings.setDomStorageEnabled(true);//DomStorage【本地缓存】
        webSettings.setJavaScriptEnabled(true);//支持js
        //释放被挤压的内容，容器大小不变
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(false);// 设置内置的缩放控件。
        webSettings.setTextZoom(100);// page被缩放的百分比

        // ✅ 增加缓存策略
        optimizeWebViewPerformance(webSettings);
        
        // Applied after the settings so the layout helper works on the finished view tree.
        Android5497Util.assistActivity(this);

        // The same bridge object type is exposed under two names, so page scripts can call either
        // customerJs or androidJs.
        conversation_web.addJavascriptInterface(new AndroidJs(), "customerJs");
        conversation_web.addJavascriptInterface(new AndroidJs(), "androidJs");
    }
    
    /**
     * WebView 性能优化
     */
    private void optimizeWebViewPerformance(WebSettings webSettings) {
        // 1. 缓存策略优化
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
        webSettings.setDatabaseEnabled(true); // 启用数据库存储
        
        // 2. 检测设备内存，优化缓存策略
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass(); // 单位：MB
        
        if (memoryClass <= 128) { // 低内存设备
            Log.d("WebviewActivity", "低内存设备优化: " + memoryClass + "MB");
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setBlockNetworkImage(true); // 阻止加载图片，优先加载文本
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when init() finished early for an empty URL, since the view was never looked up.
        if (conversation_web != null) {
            conversation_web.resumeTimers();

            // The first child of the content frame is the root of activity_webview, which the
            // keyboard helper watches for layout changes.
            View contentRoot = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
            // onPause() destroys and clears the helper, so a new one is built on every resume.
            if (imeHelper == null) {
                imeHelper = new StableWebViewImeHelper.Builder(this, contentRoot)
                        .setWebView(conversation_web)
                        .setTranslationTarget(conversation_web)
                        .setDebug(false)
                        .build();
            }
            imeHelper.start();
            imeHelper.ensureResetOnResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                if (imeHelper != null) {
                    imeHelper.ensureResetOnResume();
                    View contentRoot = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
                    if (contentRoot != null)
                        contentRoot.requestApplyInsets();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (imeHelper != null) {
            imeHelper.destroy();
            imeHelper = null;
        }
    }

    @Override
    protected void onStop() {
        Log.d("WebviewActivity", "onStop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.d("WebviewActivity", "onRestart");
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("WebviewActivity", "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        Log.d("WebviewActivity", "onDestroy");
        super.onDestroy();
        if (conversation_web != null) {
            final WebView web = conversation_web;
            // 主动停止页面内任何动画、脚本
            web.evaluateJavascript("finishAndriodPage()", null);
            // 调用内部关闭，执行完成后再销毁
            web.evaluateJavascript("pageClose()", value -> {
                web.clearCache(true);
                web.clearHistory();
                web.destroy();
            });
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mToInterceptBackButton && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (conversation_web != null) {
                conversation_web.loadUrl("javascript:physicalButtonEvent()");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        showTipAndCallback();
    }

    @Override
    public void finish() {
        Log.d("WebviewActivity", "finish");
        super.finish();
        // 主动触发关闭WebView回调
        if(pluginAdapterBasic != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put(ID, mId);
            pluginAdapterBasic.emit("webviewClosed", data);
        }

        // 完成任务的回调
        if (mode == 0) {
            if (completeTaskCallback != null) {
                completeTaskCallback.onSuccess();
            }
        }
    }
    
    /**
     * Mode 1 only: closing before time seconds with a non-empty tip shows the tip and reports an
     * error; closing before time with no tip, or after time, reports success. Example: time 10,
     * tip set, closed after 3 s gives a toast and onError(). The page then finishes in every case,
     * and finish() itself adds no second callback in mode 1.
     */
    private void showTipAndCallback() {
        if (mode == 1) {
            // Elapsed time is whole seconds, rounded down, and abs() keeps a backwards clock
            // change from producing a negative value. Example: 4999 ms gives 4 s, which is under
            // time = 5, so it counts as too early.
            if (Math.abs(System.currentTimeMillis() - enterTime) / 1000 < time) {
                //在设定时间内
                if (tip != null && !tip.isEmpty()) {
                    //显示提示文案
                    Toast.makeText(NewPluginWebView.this, tip, Toast.LENGTH_LONG).show();
                    
                    //失败回调
                    if (completeTaskCallback != null) {
                        completeTaskCallback.onError();
                    }
                    
                } else {
                    //成功回调
                    if (completeTaskCallback != null) {
                        completeTaskCallback.onSuccess();
                    }
                }
                
            } else {
                //时间已到，直接回到上个界面
                if (completeTaskCallback != null) {
                    completeTaskCallback.onSuccess();
                }
            }
        }
        
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            // parseResult gives null for a cancelled pick, which tells the page that no file was
            // chosen.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled or failed pick sends null; otherwise the single picked Uri.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Parses an intent-scheme URL, limits it to browsable activities and clears any component and
     * selector so only action, data and categories pick the app. Failures are logged and the page
     * stays.
     */
    private static void startPayActivity(Activity cx, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            cx.startActivity(intent);
            Log.d("pay", "start intent = " + intent.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("pay", "error " + e.getMessage());
        }
    }

    /**
     * Hands an APK link to whatever app views that URL; if none can, the error is only logged.
     */
    private static void startDownloads(Activity cx, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            cx.startActivity(intent);
            Log.d("download", "start intent = " + intent.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("download", "error " + e.getMessage());
        }
    }

    /**
     * Methods exposed to page scripts; WebView calls them on its own bridge thread, not the main
     * thread.
     */
    class AndroidJs {

        @JavascriptInterface
        public void handleData(String data) {
            Log.d("WebviewActivity", "webviewHandleData:" + data);
            if(pluginAdapterBasic != null) {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("data", data);
                pluginAdapterBasic.emit("webviewHandleData", eventParams);
            }
        }

        @JavascriptInterface
        public void close() {
            finish();
        }

    }

    public class MyWebChromeClient extends WebChromeClient {

        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                uploadMessage = null;
                Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

    }

    public class MyWebviewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {
                    // 跳转微信或者支付宝支付页
                    startPayActivity(NewPluginWebView.this, url);
                    return true;
                } else if (url.startsWith("http") && url.endsWith(".apk")) {
                    startDownloads(NewPluginWebView.this, url);
                    return true;
                } else if (shouldOverrideUrlLoadingInner(view, url)) {
                    return true;
                }
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns image loading back on after the low-memory path in
            // optimizeWebViewPerformance() blocked it for the first load.
            progressBar.setVisibility(View.GONE);
            view.getSettings().setBlockNetworkImage(false);
            
            // 注入JavaScript桥接（供输入框使用）
            if (imeHelper != null) {
                // The helper is only present between onResume() and onPause(), so a page finishing
                // while paused gets no bridge script.
                imeHelper.injectBridgeScript();
            }
            
            // 加个保险，为了确保softinputmode 起作用
            if (conversation_web != null) {
                conversation_web.setFocusable(true);
                conversation_web.setFocusableInTouchMode(true);
            }
        }
        
        /**
         * 注入JavaScript优化页面加载速度
         */
        private void injectPerformanceOptimizationScript(WebView view) {
            String js = "javascript:(function() {" +
                       "var images = document.getElementsByTagName('img');" +
                       "for(var i=0; i<images.length; i++) {" +
                       "    if(images[i].getAttribute('data-src')) {" +
                       "        images[i].setAttribute('src', images[i].getAttribute('data-src'));" +
                       "    }" +
                       "}" +
                       "})()";
            
            view.evaluateJavascript(js, null);
        }

        private boolean shouldOverrideUrlLoadingInner(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    if ("intent".equals(uri.getScheme())) {
                        try {
                            Intent mIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                            if (mIntent != null) {
                                mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                mIntent.setComponent(null);
                                mIntent.setSelector(null);
                                // MATCH_DEFAULT_ONLY only counts activities that accept the
                                // default category, which is what startActivity() would launch.
                                ResolveInfo mInfo = getPackageManager().resolveActivity(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (mInfo != null) {
                                    // 本地APP已安装，打开相应界面
                                    startActivity(mIntent);
                                    return true;
                                } else {
                                    String downUrl = mIntent.getStringExtra("browser_fallback_url");
                                    if (!TextUtils.isEmpty(downUrl)) {
                                        if (downUrl.startsWith("market://")) {
                                            startAppMarketWithUrl(NewPluginWebView.this, downUrl, false);
                                        } else {
                                            view.loadUrl(downUrl);
                                        }
                                        return true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                        return false;
                    } else {
                        startUrl(NewPluginWebView.this, url, true);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Opens the URL with ACTION_VIEW and does nothing on a null context, an empty URL or when no
     * app can open it. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    private static void startUrl(Context context, String url, boolean isNewTask) {
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isNewTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 判断指定包名的应用是否有Activity响应该Intent
     */
    private static boolean hasActivity(Context context, Intent intent, String pkgName) {
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infoList) {
            if (info.activityInfo.packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Targets the package com.android.vending when asked to, or when that package can open the
     * URL; otherwise any market app may open it. If starting fails, it retries as a plain
     * ACTION_VIEW through startUrl().
     */
    private static void startAppMarketWithUrl(Context context, String url, boolean requestGoogleMarket) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (requestGoogleMarket) {
                marketIntent.setPackage("com.android.vending");
            } else if (hasActivity(context, marketIntent, "com.android.vending")) {
                // 应用商店里有google play
                marketIntent.setPackage("com.android.vending");
            }
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            try {
                startUrl(context, url, true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Page shown in a dialog over the calling activity, tracked in mWebViewDialog by id so close()
     * can find it. It uses the PluginWebView clients and bridge instead of this activity's, and
     * dismiss() emits the same "webviewClosed" event.
     */
    public static class WebViewDialog extends Dialog {
        public String id;
        private PluginAdapter_basic plugin;
        private WebView webView;
        private boolean toInterceptBackButton;//是否拦截物理键返回
        /**
         * Maps the dlg.align words bottom, center and top to window gravity; any other word keeps
         * CENTER.
         */
        private Map<String, Integer> aligns;
        private boolean hideCloseBtn;

        public WebViewDialog(Activity a) {
            super(a, R.style.StyleFullDialog);
            init(a);
        }

        /**
         * Inflates the layout, wires the clients, bridge and settings, then sizes the window to
         * match the parent. hideCloseBtn is still false here, so the close button starts visible
         * and loadUrl() sets it again.
         */
        private void init(Activity a) {
            aligns = new HashMap<>();
            aligns.put("bottom", Gravity.BOTTOM);
            aligns.put("center", Gravity.CENTER);
            aligns.put("top", Gravity.TOP);
            View layout = ((LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.plugin_pay_web, null);
            LinearLayout ll_close = layout.findViewById(R.id.llClose);
            ll_close.setOnClickListener(v -> dismiss());
            ll_close.setVisibility(hideCloseBtn ? View.GONE : View.VISIBLE);

            webView = layout.findViewById(R.id.webView);
            // The subclass only calls through to PluginWebView's onPageFinished.
            webView.setWebViewClient(new PluginWebView.MyWebViewClient(a, webView){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });

            webView.setWebChromeClient(new PluginWebView.MyWebChromeClient(a));
            // Both names get a bridge bound to this dialog, so page scripts can use either.
            webView.addJavascriptInterface(new PluginWebView.AndroidJs(a, this), "androidJs");
            webView.addJavascriptInterface(new PluginWebView.AndroidJs(a, this), "customerJs");

            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
            
            webSettings.setDomStorageEnabled(true);//DomStorage【本地缓存】
            webSettings.setJavaScriptEnabled(true);//支持js
            webSettings.setBuiltInZoomControls(true);
            webSettings.setTextZoom(100);// page被缩放的百分比
            
            // 隐藏虚拟按键
            PhoneUtil.hideVirtualNavigation(a);
            if (getWindow() != null) {
                getWindow().setContentView(layout);
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                getWindow().setAttributes(layoutParams);
            } else {
                // Without a window there is nothing to show the layout in, so the dialog closes at
                // once.
                dismiss();
            }

            setOnShowListener(dialog -> {
                if (webView != null) {
                    // WebView timers are process-wide, so this also resumes them for every other
                    // WebView in the app.
                    webView.resumeTimers();
                }
            });

            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * Stores the dialog's id, adapter and back setting, then sizes the window as fractions of
         * the device size. Example: dlg.width 0.8 on a 1080-pixel-wide device gives 864 pixels.
         * cancelable controls both back-key cancel and outside-touch cancel.
         */
        private void loadUrl(PluginAdapter_basic pluginAdapter_basic, String id, String url, boolean toInterceptBackButton, boolean hideCloseBtn,Plugin_basic.Opt_openWebview.Dlg dlg, HashMap<String, String> headers) {
            this.id = id;
            this.plugin = pluginAdapter_basic;
            this.toInterceptBackButton = toInterceptBackButton;
            this.hideCloseBtn = hideCloseBtn;
            View ll_close = findViewById(R.id.llClose);
            if (ll_close != null) {
                ll_close.setVisibility(hideCloseBtn ? View.GONE : View.VISIBLE);
            }
            if (getWindow() != null) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                if (layoutParams != null) {
                    layoutParams.width = (int) (DeviceUtil.deviceWidth(getContext()) * dlg.width);
                    layoutParams.height = (int) (DeviceUtil.deviceHeight(getContext()) * dlg.height);
                }

                getWindow().setGravity(Gravity.CENTER);
                if (!TextUtils.isEmpty(dlg.align)) {
                    try {
                        // An unknown align word makes aligns.get return null, and unboxing it
                        // throws; the catch keeps the CENTER gravity set just above.
                        getWindow().setGravity(aligns.get(dlg.align));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            setCancelable(dlg.cancelable);
            setCanceledOnTouchOutside(dlg.cancelable);
            if (headers != null) {
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
        }

        /** The page's data for the game, as the full-screen page's handleData sends it. */
        public void handleData(String data) {
            if (plugin != null) {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("data", data);
                plugin.emit("webviewHandleData", eventParams);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Same rule as the activity: the first back press goes to the page's
            // physicalButtonEvent() instead of closing the dialog.
            if (toInterceptBackButton&&keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                webView.loadUrl("javascript:physicalButtonEvent()");
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void show() {
            // Registered only after the window is shown, so close() finds only dialogs that
            // reached the screen.
            super.show();
            if (mWebViewDialog == null) {
                mWebViewDialog = new ArrayList<>();
            }
            mWebViewDialog.add(this);
        }

        @Override
        public void dismiss() {
            // Removes the dialog from the list, asks the page to clean up and destroys the WebView
            // only in that call's result callback. It then emits "webviewClosed" with this
            // dialog's id.
            super.dismiss();
            if (mWebViewDialog == null) {
                mWebViewDialog = new ArrayList<>();
            }
            mWebViewDialog.remove(this);
            // 主动触发一次关闭，通知JS清场，之后销毁WebView
            webView.evaluateJavascript("pageClose()", value -> webView.destroy());
            if(plugin != null) {
                HashMap<String, String> data = new HashMap<>();
                data.put(ID, id);
                plugin.emit("webviewClosed", data);
            }
        }
    }

    /**
     * 完成任务的回调
     */
    public interface CompleteTaskCallback {
        void onSuccess();
        
        void onError();
    }
    
}
