/*
 * Exposes device, app and web operations to a plugin host. The constructor lists the callable
 * names in apiList, and onInit subscribes to Core.emitter activity events, creates a five-thread
 * pool and initializes ConfigMgr. Each API method takes an Activity, an option object and a
 * Callback, and completes that callback with a Result or a Msg_basic. Photo picking is split in
 * two: openPhotos stores its callback in mCallback and starts a picker, and the picked image comes
 * back through the activity-result event handled in onActivityResult. The update flow runs from
 * syncPackInitData to an UpdateDialog, whose listener calls downloadApk on the pool, then
 * downloadFileToLocation, then installApk on the main thread.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Browser;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.lorriria.codescan.util.ScanCodeUtil;
import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.activity.NewPluginWebView;
import com.lorriria.nt.ability.plugin.activity.WebviewActivity;
import com.lorriria.nt.ability.plugin.basic.save_photo.SavePhotoUtil;
import com.lorriria.nt.ability.plugin.config.ConfigMgr;
import com.lorriria.nt.ability.plugin.config.FileBean;
import com.lorriria.nt.ability.plugin.datepickerview.DateFormatUtils;
import com.lorriria.nt.ability.plugin.datepickerview.MoDatePickerView;
import com.lorriria.nt.ability.plugin.dialog.ScoreDialog;
import com.lorriria.util.AppUtil;
import com.lorriria.util.ClassUtil;
import com.lorriria.util.ClipBoardUtil;
import com.lorriria.util.DeviceUtil;
import com.lorriria.util.NoticeUtil;
import com.lorriria.util.PhoneUtil;
import com.lorriria.util.download.interfaces.DownloadProgressListener;
import com.lorriria.util.download.interfaces.DownloadResultListener;
import com.lorriria.view.UpdateDialog;
import com.taptap.sdk.review.TapTapReview;
import com.yalantis.ucrop.util.BitmapLoadUtils;
import com.ycbjie.ycupdatelib.UpdateFragment;
import com.ycbjie.ycupdatelib.UpdateUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * @Description: 基础插件适配类
 */
public class PluginAdapter_basic extends PluginAdapter<Plugin_basic> {
    /**
     * Log tag for the update, download and install helpers; loadingPage and downLoadUtils log
     * under the literal "PluginAdapter" instead.
     */
    private String TAG = "PluginAdapter_basic";
    /**
     * Request code that openPhotos passes to startActivityForResult and that onActivityResult
     * matches. Any result that arrives with this code is treated as a picker result.
     */
    public static final int ALBUM_RESULT_CODE = 2457;
    /**
     * Holds the callback of the latest openPhotos call until onActivityResult answers it. A second
     * openPhotos before the first result arrives replaces it, so only the newest caller hears
     * back. It stays null until openPhotos has run once.
     */
    private Callback<Plugin_basic.Result_openPhotos> mCallback;
    /**
     * Created in onInit. uploadImage and downloadApk schedule work only when it is non-null, so if
     * either is called before onInit they return without doing anything.
     */
    private ExecutorService mExecutorService;
    /**
     * Package name checked with PhoneUtil.checkApkExist before openReviewInTaptap calls the TapTap
     * review SDK.
     */
    private static final String TAPTAP_PACKAGE = "com.taptap";

    /**
     * Sets the plugin name and version and records in apiList the method names this adapter
     * offers. Each string matches a public method of the same name below.
     */
    public PluginAdapter_basic() {
        name = "default";
        version = "1.1.0";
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
    protected void onInit(Context context) {
        // Base initialization runs before any listener is registered or the pool is created.
        super.onInit(context);
        // Back-button events from the host activity go to onBackButton, which only re-emits them
        // as "onBackButton".
        Core.emitter.on(ActivityEvent.Data_onBackButton.EVENT, new Emitter.Listener<ActivityEvent.Data_onBackButton>() {

            @Override
            public void onEvent(String eventName, ActivityEvent.Data_onBackButton data, Emitter emitter) {
                onBackButton(data.activity, data.keyCode, data.event);
            }
        });

        // Activity results are routed into onActivityResult. This is how openPhotos receives the
        // picked image, and from there scan results are handed to ScanCodeUtil.
        Core.emitter.on(ActivityEvent.Data_onActivityResult.EVENT, new Emitter.Listener<ActivityEvent.Data_onActivityResult>() {

            @Override
            public void onEvent(String eventName, ActivityEvent.Data_onActivityResult data, Emitter emitter) {
                onActivityResult(data.activity, data.requestCode, data.resultCode, data.intent);
            }
        });

        // Every Core.ON_RESUME notification is re-emitted as "onAppResume"; the resumed activity
        // passed in is not used.
        Core.emitter.on(Core.ON_RESUME, new Emitter.Listener<Activity>() {
            @Override
            public void onEvent(String s, Activity activity, Emitter emitter) {
                emit("onAppResume");
            }
        });

        // 初始化线程池
        mExecutorService = Executors.newFixedThreadPool(5);
        // The ConfigMgr singleton is initialized with the context here, before any getCfg,
        // saveCfg, refreshCfg or packInit call from this adapter reaches it.
        ConfigMgr.getInstance().init(context);
    }

    /**
     * Reports success synchronously. Then, 500 ms later, it finishes the activity (when one was
     * given) and ends the process, so the success result is sent before the process goes away.
     */
    public void exitApp(Activity activity, Plugin_basic.Opt_exitApp opt, Callback<Plugin_basic.Result_exitApp> callback) {
        // A Handler built without a Looper binds to the calling thread's looper, so exitApp must
        // be called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
                // System.exit(0) ends the whole process, not just this activity; any other
                // activities go with it.
                System.exit(0);
            }
        }, 500);
        callback.success(new Plugin_basic.Result_exitApp(1));
    }

    public void vibrate(Activity activity, Plugin_basic.Opt_vibrate opt, Callback<Plugin_basic.Result_vibrate> callback) {
        // The vibrator service comes from the given activity, so activity must be non-null here.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A null opt.ms falls back to 100 ms. For example, opt.ms = 300 vibrates for 300 ms, and a
        // missing value vibrates for 100 ms.
        long vibrateTime = opt.ms != null ? opt.ms : 100;

        // On API 26 and later a one-shot VibrationEffect at default amplitude is used; older
        // releases fall back to the deprecated vibrate(long) overload with the same duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateTime, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(vibrateTime);
        }

        callback.success(new Plugin_basic.Result_vibrate(1));
    }

    /**
     * keyCode and event are ignored, so the plugin side only learns that a back press happened.
     * The method is protected so a subclass can react differently.
     */
    protected void onBackButton(Activity activity, int keyCode, KeyEvent event) {
        emit("onBackButton");
    }

    // "Store Review"：
    public void storeReview(Activity activity, Plugin_basic.Opt_storeReview opt, Callback<Plugin_basic.Result_storeReview> callback) {
        // Starts the in-app review request asynchronously and reports 1 right away, before the
        // review info arrives. So 1 means only that the request was issued. Because the catch also
        // takes Errors, a missing review library at runtime (for example a NoClassDefFoundError)
        // reports 0 instead of crashing.
        try {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    // launchReviewFlow shows the review sheet over the activity; the returned task
                    // is only kept in a local and its outcome is not passed on.
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                }
            });
            callback.success(new Plugin_basic.Result_storeReview(1));
        } catch (Exception | java.lang.Error e) {
            callback.success(new Plugin_basic.Result_storeReview(0));
        }
    }

    // "Jump to AppStore"：
    public void jumpToAppStore(Activity activity, Plugin_basic.Opt_jumpToAppStore opt, Callback<Plugin_basic.Result_jumpToAppStore> callback) {
        // Builds a VIEW intent for opt.url and, when opt.packageName is set, pins it to that app.
        // resolveActivity checks that a handler exists before launching, so a missing app yields 0
        // instead of an ActivityNotFoundException. Parse or launch exceptions also yield 0, always
        // through success.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(opt.url));
            if (!TextUtils.isEmpty(opt.packageName)) {
                intent.setPackage(opt.packageName);
            }
            if (intent.resolveActivity(activity.getPackageManager()) != null) {//可以接收
                activity.startActivity(intent);
                callback.success(new Plugin_basic.Result_jumpToAppStore(1));
            } else {//没有可以接收的应用
                callback.success(new Plugin_basic.Result_jumpToAppStore(0));
            }
        } catch (Exception e) {
            callback.success(new Plugin_basic.Result_jumpToAppStore(0));
        }
    }

    // "Open Webview"：
    public void openWebview(Activity activity, Plugin_basic.Opt_openWebview opt, Callback<Plugin_basic.Result_openWebview> callback) {
        try {
            // An empty or null url is rejected with fail rather than success, unlike most other
            // methods in this adapter.
            if (TextUtils.isEmpty(opt.url)) {
                callback.fail(new Msg_basic("openWebview_error", "url_is_empty"));
                return;
            }

            // A non-empty opt.browser sends the page to an external app through an intent.
            // Otherwise the in-app NewPluginWebView path below is used.
            if (!TextUtils.isEmpty(opt.browser)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(opt.url));
                // Headers travel as a Bundle under Browser.EXTRA_HEADERS, which only takes effect
                // in browsers that read that extra.
                if (opt.headers != null && !opt.headers.isEmpty()) {
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> entry : opt.headers.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    intent.putExtra(Browser.EXTRA_HEADERS, bundle);
                }
                // "default" lets the system pick the handler. Any other value must be
                // "package/class": for example "com.example.web/com.example.web.Main" splits into
                // a package and an activity class. A value without "/" throws
                // ArrayIndexOutOfBoundsException, which the catch reports as openWebview_error.
                if (!"default".equals(opt.browser)) {
                    String[] value = opt.browser.split("/");
                    intent.setClassName(value[0], value[1]);
                }
                activity.startActivity(intent);
                callback.success(new Plugin_basic.Result_openWebview(1));
            } else {
                // mode defaults to 0 and time defaults to mode. For example, mode 3 with no time
                // passes time 3, and neither set passes 0 and 0. topStyle defaults to 0.
                int mode = 0;
                if (opt.mode != null) {
                    mode = opt.mode;
                }
                int time = mode;
                if (opt.time != null) {
                    time = opt.time;
                }
                int topStyle = 0;
                if (opt.topStyle != null) {
                    topStyle = opt.topStyle;
                }
                // The in-app webview answers asynchronously through CompleteTaskCallback:
                // onSuccess reports 1 and onError reports -1, both through success, so the caller
                // sees the outcome only after the page is done.
                NewPluginWebView.open(activity, this, opt.id, opt.url, opt.toInterceptBackButton, opt.hideCloseBtn,
                        opt.dlg, opt.headers, opt.isOpenHardware, mode, opt.title, time, opt.tip, topStyle,
                        new NewPluginWebView.CompleteTaskCallback() {
                            @Override
                            public void onSuccess() {
                                callback.success(new Plugin_basic.Result_openWebview(1));
                            }

                            @Override
                            public void onError() {
                                callback.success(new Plugin_basic.Result_openWebview(-1));
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception, including a NullPointerException from a null opt, ends in fail with
            // openWebview_error and the exception message.
            callback.fail(new Msg_basic("openWebview_error", e.getMessage()));
        }
    }

    // "Close Webview"：
    public void closeWebview(Activity activity, Plugin_basic.Opt_closeWebview opt, Callback<Plugin_basic.Result_closeWebview> callback) {
        // Closes the webview registered under opt.id and reports 1 without checking any outcome
        // from NewPluginWebView.close.
        NewPluginWebView.close(activity, this, opt.id);
        callback.success(new Plugin_basic.Result_closeWebview(1));
    }

    // "Get All Cfg Types"：
    public void getAllCfgTypes(Activity activity, Plugin_basic.Opt_getAllCfgTypes opt, Callback<Plugin_basic.Result_getAllCfgTypes> callback) {
        // Direct pass-through: the list from ConfigMgr goes back unchanged.
        callback.success(new Plugin_basic.Result_getAllCfgTypes(ConfigMgr.getInstance().getAllCfgTypes()));
    }

    // "Get Cfg"：
    public void getCfg(Activity activity, Plugin_basic.Opt_getCfg opt, Callback<Plugin_basic.Result_getCfg> callback) {
        // The config stored for opt.type is returned as given by ConfigMgr, with no extra checks
        // here.
        callback.success(new Plugin_basic.Result_getCfg(ConfigMgr.getInstance().getCfg(opt.type)));
    }

    // "Save Cfg"：
    public void saveCfg(Activity activity, Plugin_basic.Opt_saveCfg opt, Callback<Plugin_basic.Result_saveCfg> callback) {
        // ConfigMgr.saveCfg signals failure through its return value. A null or empty string means
        // the save succeeded and reports 1; any other text becomes a fail with code saveCfg_err
        // that carries that text.
        String str = ConfigMgr.getInstance().saveCfg(opt.type, opt.key, opt.data);
        if (TextUtils.isEmpty(str)) {
            callback.success(new Plugin_basic.Result_saveCfg(1));
        } else {
            callback.fail(new Msg_basic("saveCfg_err", str));
        }
    }

    // "Refresh Cfg"：
    public void refreshCfg(Activity activity, Plugin_basic.Opt_refreshCfg opt, Callback<Plugin_basic.Result_refreshCfg> callback) {
        // Reports 1 as soon as refreshCfg returns; any asynchronous work ConfigMgr starts is not
        // awaited.
        ConfigMgr.getInstance().refreshCfg(opt.type);
        callback.success(new Plugin_basic.Result_refreshCfg(1));
    }

    // "query App Installed"：
    public void queryAppInstalled(Activity activity, Plugin_basic.Opt_queryAppInstalled opt, Callback<Plugin_basic.Result_queryAppInstalled> callback) {
        // The result is 1 when PhoneUtil finds the package installed and 0 otherwise.
        int installed = PhoneUtil.checkApkExist(activity, opt.packageName) ? 1 : 0;
        callback.success(new Plugin_basic.Result_queryAppInstalled(installed));
    }

    // "query Location"：
    public void queryLocation(Activity activity, Plugin_basic.Opt_queryLocation opt, Callback<Plugin_basic.Result_queryLocation> callback) {
        try {
            // opt.type picks the provider: "net" checks the network provider, "passive" the
            // passive one, and anything else, including null, checks GPS. The reply is 1 when that
            // provider is enabled and 0 otherwise.
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            int result = 0;
            if ("net".equals(opt.type)) {
                result = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0;
            } else if ("passive".equals(opt.type)) {
                result = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) ? 1 : 0;
            } else {
                result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
            }
            callback.success(new Plugin_basic.Result_queryLocation(result));
        } catch (Exception | java.lang.Error e) {
            // Failures still go through success, with code 9001 and the exception message instead
            // of 0 or 1.
            callback.success(new Plugin_basic.Result_queryLocation(9001, e.getMessage()));
        }
    }

    // "jump Location"：
    public void jumpLocation(Activity activity, Plugin_basic.Opt_jumpLocation opt, Callback<Plugin_basic.Result_jumpLocation> callback) {
        try {
            // Opens the system location-source settings. A launch failure is reported as 0 with
            // the message rather than thrown.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent); //打开定位设置页面
            callback.success(new Plugin_basic.Result_jumpLocation(1));
        } catch (Exception | java.lang.Error e) {
            callback.success(new Plugin_basic.Result_jumpLocation(0, e.getMessage()));
        }
    }

    // "packInit"：
    public void packInit(Activity activity, Plugin_basic.Opt_packInit opt, Callback<Plugin_basic.Result_packInit> callback) {
        // The reply is asynchronous: ConfigMgr calls onResult with the content or failed with a
        // message. A null callback is allowed, so callers can fire packInit without listening.
        ConfigMgr.getInstance().packInit(activity, new ConfigMgr.OnPackInitCallBack() {
            @Override
            public void onResult(String content) {
                if (callback != null) {
                    callback.success(new Plugin_basic.Result_packInit(content));
                }
            }

            @Override
            public void failed(String message) {
                if (callback != null) {
                    callback.fail(new Msg_basic("packInit_err", message));
                }
            }
        });
    }

    // "openPhotos"：
    public void openPhotos(Activity activity, Plugin_basic.Opt_openPhotos opt, Callback<Plugin_basic.Result_openPhotos> maCallback) {
        // Only stores the callback and starts the picker; opt is unused. The answer comes later
        // from onActivityResult, so calling again before a pick completes replaces the waiting
        // callback.
        this.mCallback = maCallback;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, ALBUM_RESULT_CODE);
    }

    // "queryFont"：
    public void queryFont(Activity activity, Plugin_basic.Opt_queryFont opt, Callback<Plugin_basic.Result_queryFont> callback) {
        // Checks for the font as a class-loader resource under "assets/fonts/". For example,
        // fontFamily "a.ttf" looks up "assets/fonts/a.ttf". The result is 1 when a stream opens
        // (it is closed at once) and 0 otherwise; exceptions are printed and also give 0.
        int result=0;
        try {
            InputStream is=getClass().getClassLoader().getResourceAsStream("assets/fonts/" + opt.fontFamily);
            if(is!=null){
                result=1;
                is.close();
            }
        }
        catch (Exception | java.lang.Error e) {
            e.printStackTrace();
        }
        callback.success(new Plugin_basic.Result_queryFont(result));
    }

    // "uploadImage"：
    public void uploadImage(Activity activity, Plugin_basic.Opt_uploadImage opt, Callback<Plugin_basic.Result_uploadImage> callback) {
        // All network work runs on the thread pool, so the callback is invoked from a worker
        // thread, not the main thread.
        if (mExecutorService != null) {
            mExecutorService.execute(() -> {
                HttpURLConnection connection = null;
                DataOutputStream dos = null;
                InputStream is = null;
                try {
                    File file = new File(opt.file);
                    if (file.exists()) {
                        // A fresh UUID for each request serves as the multipart boundary, so it is
                        // unlikely to appear inside any part's content.
                        String BOUNDARY = UUID.randomUUID().toString();
                        String PREFIX = "--", LINE_EN = "\r\n";
                        String MULTIPART_FORM_DATA = "multipart/form-data";

                        URL url = new URL(opt.url);
                        connection = (HttpURLConnection) url.openConnection();
                        // Both the connect and the read timeout are 10 seconds; a timeout throws
                        // and is reported through uploadImage_err.
                        connection.setReadTimeout(10000);
                        connection.setConnectTimeout(10000);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Connection", "keep-alive");
                        connection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";" + "boundary=" + BOUNDARY);

                        // Custom headers are applied after the defaults, and setRequestProperty
                        // replaces an existing value. So a caller-supplied Content-Type would
                        // override the multipart one with its boundary.
                        if (opt.headers != null && opt.headers.size() > 0) {
                            for (Map.Entry<?, ?> entry : opt.headers.entrySet()) {
                                connection.setRequestProperty(entry.getKey().toString(), entry.getValue().toString());
                            }
                        }

                        // getOutputStream connects, so every header must already be set by this
                        // point; setting one afterwards would throw.
                        dos = new DataOutputStream(connection.getOutputStream());

                        // Each body entry becomes a text part: a boundary line, a
                        // Content-Disposition naming the key, a blank line, the value's toString
                        // bytes, and a CRLF. getBytes uses the platform default charset.
                        if (opt.body != null && opt.body.size() > 0) {
                            for (Map.Entry<?, ?> entry : opt.body.entrySet()) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(PREFIX + BOUNDARY + LINE_EN);
                                sb.append("Content-Disposition: form-data; name=" + "\"" + entry.getKey().toString() + "\" " + LINE_EN);
                                dos.write(sb.toString().getBytes());
                                dos.write(LINE_EN.getBytes());
                                dos.write(entry.getValue().toString().getBytes());
                                dos.write(LINE_EN.getBytes());
                            }
                        }

                        // The file part is always named "file" and labelled image/png, whatever
                        // the file's real type; the file name comes from the local file.
                        StringBuffer sb = new StringBuffer();
                        sb.append(PREFIX + BOUNDARY + LINE_EN);
                        sb.append("Content-Disposition: form-data; name=\"" + "file" + "\"" + "; filename=\"" + file.getName() + "\";" + LINE_EN);
                        sb.append("Content-Type: " + "image/png" + " " + LINE_EN);
                        dos.write(sb.toString().getBytes());
                        dos.write(LINE_EN.getBytes());

                        is = new FileInputStream(file);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Streams the file in 1024-byte chunks, so large images are not loaded
                        // fully into memory.
                        while ((len = is.read(buffer)) != -1) {
                            dos.write(buffer, 0, len);
                        }
                        is.close();
                        dos.write(LINE_EN.getBytes());

                        // The closing delimiter is the boundary with "--" on both sides, which
                        // ends the multipart body.
                        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_EN).getBytes();
                        dos.write(end_data);
                        dos.flush();

                        // getResponseCode sends the request and waits for the status. For an error
                        // status of 400 or above, getInputStream then throws, and the catch
                        // reports it as uploadImage_err.
                        int res = connection.getResponseCode();
                        is = connection.getInputStream();
                        ByteArrayOutputStream respone_bos = new ByteArrayOutputStream();
                        int c = 0;
                        // The response is read one byte at a time into memory, decoded as UTF-8
                        // and handed back unparsed as the result.
                        while ((c = is.read()) != -1) {
                            respone_bos.write(c);
                        }
                        is.close();

                        String respone = respone_bos.toString("UTF-8");
                        callback.success(new Plugin_basic.Result_uploadImage(respone));
                    } else {
                        // A path that does not exist fails without opening a connection, and the
                        // message includes the path.
                        callback.fail(new Msg_basic("uploadImage_err", "file not found: " + opt.file));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.fail(new Msg_basic("uploadImage_err", e.getMessage()));
                } finally {
                    // The finally block runs on success, on failure and on the missing-file path.
                    // It releases both streams and disconnects the connection if one was opened.
                    BitmapLoadUtils.close(is);
                    BitmapLoadUtils.close(dos);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
        }
    }

    // "jumpToApp"：
    public void jumpToApp(Activity activity, Plugin_basic.Opt_jumpToApp opt, Callback<Plugin_basic.Result_jumpToApp> callback) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, which leads to 0. setFlags replaces any flags with
        // FLAG_ACTIVITY_NEW_TASK so the other app starts in its own task.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(opt.packageName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            callback.success(new Plugin_basic.Result_jumpToApp(1));
        } else {
            callback.success(new Plugin_basic.Result_jumpToApp(0));
        }
    }

    // "Loading Page"：
    public void loadingPage(Activity activity, Plugin_basic.Opt_loadingPage opt, Callback<Plugin_basic.Result_loadingPage> callback) {
        // The options are logged at error level before the download is handed to downLoadUtils.
        Log.e("PluginAdapter", "opt.url ：" + opt.url);
        Log.e("PluginAdapter", "opt.saveName ：" + opt.saveName);
        Log.e("PluginAdapter", "opt.saveDir ：" + opt.saveDir);
        downLoadUtils(activity, opt.url, opt.saveName, opt.saveDir, callback);
    }

    private void downLoadUtils(Activity activity, String downUrl, String fileName, String saveDir, Callback<Plugin_basic.Result_loadingPage> callback) {
        // RxDownload uses up to 3 threads and 2 retries. The download runs on the io scheduler,
        // status is sampled every 500 ms, and events are delivered on the main thread. onNext only
        // logs, so the callback fires once, from onError (0) or onComplete (1), and both go
        // through success.
        RxDownload.getInstance(activity).maxThread(3).maxRetryCount(2).download(downUrl, fileName, saveDir).subscribeOn(Schedulers.io()).sample(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DownloadStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DownloadStatus downloadStatus) {
                Log.e("PluginAdapter", "下载进度：" + downloadStatus.getPercent());
            }

            @Override
            public void onError(Throwable e) {
                Log.e("PluginAdapter", "下载失败：" + e.getMessage());
                callback.success(new Plugin_basic.Result_loadingPage(0));
            }

            @Override
            public void onComplete() {
                Log.e("PluginAdapter", "下载完成");
                callback.success(new Plugin_basic.Result_loadingPage(1));
            }
        });
    }

    // "query Notice"：
    public void queryNotice(Activity activity, Plugin_basic.Opt_queryNotice opt, Callback<Plugin_basic.Result_queryNotice> callback) {
        // The result is 1 when NoticeUtil reports the notification permission as open, and 0
        // otherwise.
        callback.success(new Plugin_basic.Result_queryNotice(NoticeUtil.isPermissionOpen(activity) ? 1 : 0));
    }

    // "getBatteryInfo"：
    public void getBatteryInfo(Activity activity, Plugin_basic.Opt_getBatteryInfo opt, Callback<Plugin_basic.Result_getBatteryInfo> callback) {
        // Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so nothing needs unregistering.
        Intent batteryStatus = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Both charging and full count as charging, so a full battery still on the charger reports
        // true.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled by float division and truncated. For example, level 45 on a scale of
        // 50 gives 4500 / 50.0 = 90.
        int batteryPct = (int) (level * 100 / (float) scale);

        callback.success(new Plugin_basic.Result_getBatteryInfo(batteryPct, charging));
    }

    // "setClipboardData"：
    public void setClipboardData(Activity activity, Plugin_basic.Opt_setClipboardData opt, Callback<Plugin_basic.Result_setClipboardData> callback) {
        // opt.data takes precedence over opt.content: when both are set, the data value is copied.
        if (opt.data != null) {
            opt.content = opt.data;
        }
        ClipBoardUtil.setClipBoardByText(activity, opt.content);
        callback.success(new Plugin_basic.Result_setClipboardData(1));
    }

    // "getClipboardData"：
    public void getClipboardData(Activity activity, Plugin_basic.Opt_getClipboardData opt, Callback<Plugin_basic.Result_getClipboardData> callback) {
        // The status is always 1, with whatever text ClipBoardUtil returns.
        callback.success(new Plugin_basic.Result_getClipboardData(1, ClipBoardUtil.getClipBoardText(activity)));
    }

    // "setRequestedOrientation"：
    public void setRequestedOrientation(Activity activity, Plugin_basic.Opt_setRequestedOrientation opt, Callback<Plugin_basic.Result_setRequestedOrientation> callback) {
        // 0 locks landscape and 1 locks portrait. Any other value leaves the orientation as it is
        // but still reports 1.
        if (opt.orientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (opt.orientation == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        callback.success(new Plugin_basic.Result_setRequestedOrientation(1));
    }

    // "updateApp"：
    public void updateApp(Activity activity, Plugin_basic.Opt_updateApp opt, Callback<Plugin_basic.Result_updateApp> callback) {
        // Needs a FragmentActivity and the update library's UpdateFragment class present at
        // runtime; otherwise it reports 0 at once. Earlier download state is cleared before the
        // fragment is shown.
        if (activity instanceof FragmentActivity && ClassUtil.isClassExists("com.ycbjie.ycupdatelib.UpdateFragment")) {
            UpdateUtils.clearDownload();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fourth argument joins the package name with opt.versionNum, so "com.app"
                    // and "12" give "com.app12". The boolean result maps to 1 or 0, and a null
                    // callback is tolerated.
                    UpdateFragment.showFragment((FragmentActivity) activity, opt.isForceUpdate, opt.apkUrl, activity.getPackageName() + opt.versionNum, opt.versionInfo, activity.getPackageName(), result -> {
                        if (result) {
                            if (callback != null) {
                                callback.success(new Plugin_basic.Result_updateApp(1));
                            }
                        } else if (callback != null) {
                            callback.success(new Plugin_basic.Result_updateApp(0));
                        }
                    });
                }
            });
        } else {
            callback.success(new Plugin_basic.Result_updateApp(0));
        }
    }

    // "scanCode"：
    public void scanCode(Activity activity, Plugin_basic.Opt_scanCode opt, Callback<Plugin_basic.Result_scanCode> callback) {
        // Scanning works only when ScanCodeUtil is present at runtime; otherwise it reports 0. A
        // successful scan returns the text, its barcode format, an empty fourth field and the text
        // base64-encoded by ScanCodeUtil.
        if (ClassUtil.isClassExists("com.lorriria.codescan.util.ScanCodeUtil", true)) {
            ScanCodeUtil.onScanResultListener listener = new ScanCodeUtil.onScanResultListener() {
                @Override
                public void onScanSuccess(String result, String barcodeFormat) {
                    callback.success(new Plugin_basic.Result_scanCode(1, result, barcodeFormat, "", ScanCodeUtil.stringToBase64(result)));
                }

                @Override
                public void onScanFailed() {
                    callback.success(new Plugin_basic.Result_scanCode(0));
                }
            };
            // A null opt opens the scanner with its defaults; otherwise onlyFromCamera and types
            // are passed through.
            if (opt == null) {
                ScanCodeUtil.openScanActivity(activity, listener);
            } else {
                ScanCodeUtil.openScanActivity(activity, opt.onlyFromCamera, opt.types, listener);
            }
        } else {
            callback.success(new Plugin_basic.Result_scanCode(0));
        }
    }

    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // The picker branch runs only for ALBUM_RESULT_CODE, but the scan hand-off below runs for
        // every request code, so both can see the same result.
        if (requestCode == ALBUM_RESULT_CODE) {
            // A cancelled pick arrives with no data and reports 0 with a null file.
            if (intent == null || intent.getData() == null) {
                mCallback.success(new Plugin_basic.Result_openPhotos(0, null));
                return;
            }
            String imagePath = null;
            Uri uri = intent.getData();
            // Document URIs are resolved by authority. A media document id such as "image:123"
            // splits to "123", which is used as the _ID selection against external images. A
            // downloads id such as "15" is parsed as a long and appended to the public downloads
            // URI.
            if (DocumentsContract.isDocumentUri(activity, uri)) {
                //如果是document类型的uri，则通过document id处理
                String docId = DocumentsContract.getDocumentId(uri);
                //注意：以下下载目录仅大部分手机成立，如果没有”download“目录，则无法正常执行获取文件
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {   //MediaProvider
                    String id = docId.split(":")[1];    //解析出数字格式的id
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {    //DownloadsProvider
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(activity, contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {    // 如果是content类型的uri，则使用普通方式处理
                imagePath = getImagePath(activity, uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {   //如果是file类型的uri，直接获取图片路径即可
                imagePath = uri.getPath();
            }

            // Status 1 is sent even when imagePath stayed null, so callers must check the path
            // inside the FileBean.
            FileBean fileBean = new FileBean();
            fileBean.setPath(imagePath);
            mCallback.success(new Plugin_basic.Result_openPhotos(1, fileBean));
        }
        // Scan results are forwarded whenever ScanCodeUtil exists at runtime, independent of the
        // picker branch above.
        if (ClassUtil.isClassExists("com.lorriria.codescan.util.ScanCodeUtil", true)) {
            ScanCodeUtil.handleScanResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 通过uri和selection来获取真实的图片路径
     */
    private String getImagePath(Activity activity, Uri uri, String selection) {
        String path = null;
        // Reads the _data column of the first matching row. The result is null when the query
        // returns no cursor or an empty cursor, and the cursor is closed in both cases.
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    // "Rate Now"：
    public void rateNow(Activity activity, Plugin_basic.Opt_rateNow opt, Callback<Plugin_basic.Result_rateNow> callback) {
        // && binds tighter than ||, so the dialog opens when marketPackageName and packageName are
        // both set, or when webUrl is set. For example, packageName alone with no webUrl reports
        // 0.
        if (opt.marketPackageName != null && opt.packageName != null || opt.webUrl != null) {
            new ScoreDialog(activity, opt, this).show();
            callback.success(new Plugin_basic.Result_rateNow(1));
        } else {
            callback.success(new Plugin_basic.Result_rateNow(0));
        }
    }

    // "Show Conversation"：
    public void showConversation(Activity activity, Plugin_basic.Opt_showConversation opt, Callback<Plugin_basic.Result_showConversation> callback) {
        // opt.param is serialized with Gson, URL-encoded as UTF-8 and appended as ?data= to
        // customerUrl. If encoding throws, str stays empty and the page opens with an empty data
        // value.
        if (opt.customerUrl != null) {
            String str = "";
            try {
                str = URLEncoder.encode(new Gson().toJson(opt.param), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            WebviewActivity.open(activity, opt.customerUrl + "?data=" + str);
            // The callback is optional here: a null callback still opens the page.
            if (callback != null) {
                callback.success(new Plugin_basic.Result_showConversation(1));
            }
        } else {
            if (callback != null) {
                callback.success(new Plugin_basic.Result_showConversation(0));
            }
        }
    }

    // "Set Keep Screen On"：
    public void setKeepScreenOn(Activity activity, Plugin_basic.Opt_setKeepScreenOn opt, Callback<Plugin_basic.Result_setKeepScreenOn> callback) {
        // Window flags are changed inside runOnUiThread, and the reply is sent from there after
        // the flag change, so it may arrive after this method has returned.
        activity.runOnUiThread(() -> {
            if (opt.on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            callback.success(new Plugin_basic.Result_setKeepScreenOn(1));
        });
    }

    // "Show Mo DatePicker View"：
    public void showMoDatePickerView(Activity activity, Plugin_basic.Opt_showMoDatePickerView opt, Callback<Plugin_basic.Result_showMoDatePickerView> callback) {
        // A null opt does nothing. hGravity 1 aligns the picker left, 2 aligns it right, and any
        // other value centers it.
        if (opt != null) {
            int hgravity = Gravity.CENTER;
            if (opt.hGravity == 1) {
                hgravity = Gravity.LEFT;
            } else if (opt.hGravity == 2) {
                hgravity = Gravity.RIGHT;
            }
            Long minDateMili = null;
            Long maxDateMili = null;
            String defaultStr = null;

            // The bounds resolve in order: a positive timestamp first, then a non-empty date
            // string parsed by DateFormatUtils.str2Long, then a default of 1990-01-01 for the
            // minimum and the current time for the maximum. For example, minDateTimestamp 0 with
            // minDate "2000-05-01" uses the parsed string.
            if (opt.minDateTimestamp != null && opt.minDateTimestamp > 0) {
                minDateMili = opt.minDateTimestamp;
            } else if (opt.minDate != null && !opt.minDate.isEmpty()) {
                minDateMili = DateFormatUtils.str2Long(opt.minDate, false);
            } else {
                minDateMili = DateFormatUtils.str2Long("1990-01-01", false);
            }

            if (opt.maxDateTimestamp != null && opt.maxDateTimestamp > 0) {
                maxDateMili = opt.maxDateTimestamp;
            } else if (opt.maxDate != null && !opt.maxDate.isEmpty()) {
                maxDateMili = DateFormatUtils.str2Long(opt.maxDate, false);
            } else {
                maxDateMili = System.currentTimeMillis();
            }

            // The default date prefers the string over the timestamp, the reverse of the order
            // used for the bounds, and falls back to today formatted by long2Str.
            if (opt.defaultDate != null) {
                defaultStr = opt.defaultDate;
            } else if (opt.defaultDateTimestamp != null) {
                defaultStr = DateFormatUtils.long2Str(opt.defaultDateTimestamp, false);
            } else {
                defaultStr = DateFormatUtils.long2Str(System.currentTimeMillis(), false);
            }
            // The picker is built only when all three values resolved to non-null. It opens on
            // defaultStr, and each reply carries the picker's type and date.
            if (minDateMili != null && maxDateMili != null && defaultStr != null) {
                new MoDatePickerView.Builder(
                        activity,
                        minDateMili, maxDateMili,
                        opt.yearUnit, opt.monthUnit, opt.dayUnit,
                        opt.cancelText,
                        opt.titleText,
                        opt.confirmText)
                        //设置是否能取消
                        .setCancelable(opt.cancelable)
                        //设置滚轮是否是无限循环滚动的
                        .setScrollLoop(opt.scrollLoop)
                        //设置左右间距
                        .setHorizontalMargin(opt.horizontalMargin)
                        //设置水平方向的重心
                        .setGravity(hgravity)
                        .setCallback((type, date) -> {
                            // The picker's type and date are passed through unchanged in the
                            // result.
                            callback.success(new Plugin_basic.Result_showMoDatePickerView(type, date));
                        })
                        .build()
                        .show(defaultStr);
            }
        }
    }

    // "openReviewInTaptap"：
    public void openReviewInTaptap(Activity activity, Plugin_basic.Opt_openReviewInTaptap opt, Callback<Plugin_basic.Result_openReviewInTaptap> callback) {
        // 检查是否安装TapTap
        if (!PhoneUtil.checkApkExist(activity, TAPTAP_PACKAGE)) {
            // A missing TapTap client is reported through fail with code "10001" and the SDK is
            // not called.
            if (callback != null) {
                callback.fail(new Msg_basic("10001", "taptap uninstalled"));
            }
            return;
        }

        // 调用Tap评论SDK

        TapTapReview.openReview();
        // 1 is reported once openReview returns; what the user does on the review page is not
        // passed back.
        if (callback != null) {
            callback.success(new Plugin_basic.Result_openReviewInTaptap(1));
        }
    }

    // 保存照片接口实现
    public void savePhotos(Activity activity, Plugin_basic.Opt_savePhotos opt, Callback<Plugin_basic.Result_savePhotos> callback) {
        // Saving takes two asynchronous steps: decode opt.base64 into a Bitmap, then write it to
        // the system gallery. A failure at either step uses fail with code "0", and decode
        // failures are prefixed "base64 fail : ".
        SavePhotoUtil savePhotoUtil = new SavePhotoUtil();

        savePhotoUtil.stringtoBitmap(opt.base64, new SavePhotoUtil.StringToBitmapCallbace() {
            @Override
            public void success(Bitmap bitmap) {
                savePhotoUtil.saveToSystemGallery(activity, bitmap, new SavePhotoUtil.SaveToSystemCallback() {
                    @Override
                    public void success() {
                        callback.success(new Plugin_basic.Result_savePhotos(1));
                    }

                    @Override
                    public void fail(String message) {
                        callback.fail(new Msg_basic("0",message));
                    }
                });
            }

            @Override
            public void fail(String message) {
                callback.fail(new Msg_basic("0", "base64 fail : "+message));
            }
        });
    }

    public void joinQQGroup(Activity activity, Plugin_basic.Opt_joinQQGroup opt, Callback<Plugin_basic.Result_joinQQGroup> callback) {
        // Every outcome goes through success, with 1 or 0 and a message; nothing calls fail.
        try {
            if (TextUtils.isEmpty(opt.key)) {
                callback.success(new Plugin_basic.Result_joinQQGroup(0, "key is empty"));
                return;
            }

            // QQ Group URL Scheme format:
            // mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D${KEY}
            Intent intent = new Intent();
            // opt.key is appended verbatim to the end of a fixed, already percent-encoded URL.
            // resolveActivity checks that some installed app handles this scheme before launching;
            // if none does, the reply is 0 with "Cannot open QQ".
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + opt.key));

            // Check if QQ app exists
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                callback.success(new Plugin_basic.Result_joinQQGroup(1, ""));
            } else {
                // QQ app not installed, return failure
                callback.success(new Plugin_basic.Result_joinQQGroup(0, "Cannot open QQ"));
            }
        } catch (Exception e) {
            callback.success(new Plugin_basic.Result_joinQQGroup(0, e.getMessage()));
        }
    }

    /**
     * 判断是否应该弹出更新弹窗
     * 使用字符串比较判断版本号是否相同
     *
     * @param latestVersion 最新版本号
     * @param currentVersion 当前版本号
     * @return 如果应该显示更新弹窗返回true，否则返回false
     */
    private boolean shouldShowUpdateDialog(String latestVersion, String currentVersion) {
        // 如果最新版本号或当前版本号为空，不显示弹窗
        if (TextUtils.isEmpty(latestVersion) || TextUtils.isEmpty(currentVersion)) {
            return false;
        }
        
        // 直接比较版本号字符串
        // 如果版本号不同就显示弹窗，相同就不显示
        
        // 移除版本号可能包含的'v'前缀，统一格式
        String normalizedLatest = latestVersion.startsWith("v") ? latestVersion.substring(1) : latestVersion;
        // Only a single lowercase "v" prefix is removed, so "v1.2.0" equals "1.2.0" but "V1.2.0"
        // does not. The strings are compared exactly: "1.2" and "1.2.0" differ, so the dialog
        // would show.
        String normalizedCurrent = currentVersion.startsWith("v") ? currentVersion.substring(1) : currentVersion;
        
        // 如果版本号不同（无论最新版本号是大是小），都应该显示弹窗
        return !normalizedLatest.equals(normalizedCurrent);
    }
    
    /**
     * 同步打包数据
     */
    public void syncPackInitData(Activity activity, Plugin_basic.Opt_syncPackInitData opt, Callback<Plugin_basic.Result_syncPackInitData> callback) {
        try {
            // language "ncn" is checked before region "ncn", so data carrying both takes this
            // first branch. This branch passes true to setUpdateInfo and does not consult the
            // skip-version record.
            if (opt.data != null && opt.data.gfsdkConfig != null && opt.data.gfsdkConfig.officialConfig != null &&
                !TextUtils.isEmpty(opt.data.gfsdkConfig.officialConfig.language) &&
                    "ncn".equals(opt.data.gfsdkConfig.officialConfig.language)) {

                // 获取更新信息
                String latestVersion = opt.data.gfsdkConfig.officialConfig.latestVersion;
                String versionNum = opt.data.gfsdkConfig.officialConfig.versionNum;
                String apkUrl = opt.data.gfsdkConfig.officialConfig.apkUrl;
                
                // 获取当前应用版本号
                String currentVersion = DeviceUtil.getAppVersionName(activity);

                // 如果当前应用版本号与目标版本号不同，显示强制更新弹窗
                String targetVersion; // 用于比较的目标版本号

                // The area string resource selects which configured value is compared. "1"
                // compares versionNum, and anything else compares latestVersion. For example, area
                // "0", latestVersion "v2.0.1" and an installed "2.0.1" compare equal, so the
                // method fails with "Same version".
                if(activity.getResources().getString(R.string.area)!=null &&
                   "1".equals(activity.getResources().getString(R.string.area))) { // area为1时用versionNum做比较
                    targetVersion = versionNum;
                } else { // 用latestVersion版本号作比较
                    targetVersion = latestVersion;
                }

                boolean shouldShowUpdate = shouldShowUpdateDialog(targetVersion, currentVersion);

                // 如果不应该显示更新弹窗（相同版本），直接返回失败
                if (!shouldShowUpdate) {
                    callback.fail(new Msg_basic("-1", "Same version"));
                    return;
                }
                // The dialog is built and shown on the UI thread, and success is reported right
                // after posting, before the dialog appears. The listener is made for this dialog
                // so that download and install act on it.
                activity.runOnUiThread(() -> {
                    UpdateDialog updateDialog = new UpdateDialog(activity);
                    // Null version strings and a null URL become empty strings before they reach
                    // the dialog.
                    updateDialog.setUpdateInfo(latestVersion != null ? latestVersion : "",true)
                            .setVersionNum(versionNum != null ? versionNum : "")
                            .setApkUrl(apkUrl != null ? apkUrl : "")
                            .setPackageName(activity.getPackageName())
                            .setOnUpdateListener(createSimpleUpdateListener(activity, updateDialog));

                    updateDialog.show();
                });

                callback.success(new Plugin_basic.Result_syncPackInitData(1));
            } else if (opt.data != null && opt.data.gfsdkConfig != null && opt.data.gfsdkConfig.officialConfig != null &&
                    !TextUtils.isEmpty(opt.data.gfsdkConfig.officialConfig.region) &&
                    "ncn".equals(opt.data.gfsdkConfig.officialConfig.region)) {

                // 获取更新信息
                String latestVersion = opt.data.gfsdkConfig.officialConfig.latestVersion;
                
                String versionNum = opt.data.gfsdkConfig.officialConfig.versionNum;
                String apkUrl = opt.data.gfsdkConfig.officialConfig.apkUrl;

                // 获取当前应用版本号
                String currentVersion = DeviceUtil.getAppVersionName(activity);

                // 如果当前应用版本号与目标版本号不同，显示非强制更新弹窗
                String targetVersion; // 用于比较的目标版本号
                if(activity.getResources().getString(R.string.area)!=null &&
                        "1".equals(activity.getResources().getString(R.string.area))) { // area为1时用versionNum做比较
                    targetVersion = versionNum;
                } else { // 用latestVersion版本号作比较
                    targetVersion = latestVersion;
                }

                boolean shouldShowUpdate = shouldShowUpdateDialog(targetVersion, currentVersion);

                // 如果不应该显示更新弹窗（相同版本），直接返回失败
                if (!shouldShowUpdate) {
                    callback.fail(new Msg_basic("-1", "Same version"));
                    return;
                }


                // The skip check runs on the UI thread after success has already been reported, so
                // a skipped version still returns 1 to the caller while no dialog appears.
                activity.runOnUiThread(() -> {
                    // 检查用户是否已选择跳过此版本
                    if (UpdateDialog.shouldSkipVersion(activity, latestVersion, versionNum)) {
                        Log.d(TAG, "用户已选择跳过此版本，不显示更新弹窗");
                        return;
                    }
                    
                    UpdateDialog updateDialog = new UpdateDialog(activity);
                    updateDialog.setUpdateInfo(latestVersion != null ? latestVersion : "",false)
                            .setVersionNum(versionNum != null ? versionNum : "")
                            .setApkUrl(apkUrl != null ? apkUrl : "")
                            .setPackageName(activity.getPackageName())
                            .setOnUpdateListener(createSimpleUpdateListener(activity, updateDialog));

                    updateDialog.show();
                });

                callback.success(new Plugin_basic.Result_syncPackInitData(1));
            } else {
                // Reached when the data chain is incomplete or neither language nor region equals
                // "ncn".
                callback.fail(new Msg_basic("syncPackInitData_error", "Invalid data or no update required"));
            }
        } catch (Exception e) {
            // Exceptions thrown while reading the data or resources end here. Failures inside the
            // posted UI runnables happen later and are not covered.
            callback.fail(new Msg_basic("syncPackInitData_error", e.getMessage()));
        }
    }

    /**
     * 下载APK文件
     * @param activity Activity实例
     * @param dialog 更新对话框
     * @param apkUrl APK下载地址
     */
    private void downloadApk(Activity activity, UpdateDialog dialog, String apkUrl) {
        if (mExecutorService != null) {
            // Runs on the pool because the download blocks. Every dialog update below is posted to
            // the main looper, since the listeners are called from this worker thread.
            mExecutorService.execute(() -> {
                try {
                    // 创建下载目录 - 使用外部存储目录
                    File downloadDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (downloadDir == null) {
                        // 如果外部存储不可用，使用应用内部存储
                        downloadDir = new File(activity.getFilesDir(), "downloads");
                    }
                    
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    
                    // 从URL中提取文件名
                    String fileName = "update.apk";
                    try {
                        URL url = new URL(apkUrl);
                        String urlPath = url.getPath();
                        if (urlPath != null && urlPath.lastIndexOf('/') != -1) {
                            String extractedName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
                            if (extractedName.length() > 0 && extractedName.endsWith(".apk")) {
                                fileName = extractedName;
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "无法从URL提取文件名，使用默认名称: " + e.getMessage());
                    }
                    
                    // 创建目标文件
                    File targetFile = new File(downloadDir, fileName);
                    
                    // 如果文件已存在，先删除
                    if (targetFile.exists()) {
                        // An existing file with the same name is removed before the download
                        // writes a new one.
                        targetFile.delete();
                        Log.d(TAG, "删除已存在的APK文件: " + targetFile.getAbsolutePath());
                    }
                    
                    Log.d(TAG, "开始下载APK到: " + targetFile.getAbsolutePath());
                    
                    // 使用原生HttpURLConnection下载
                    DownloadProgressListener progressListener = new DownloadProgressListener() {
                        @Override
                        public void update(int bytesReaded, boolean contentDone) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                dialog.updateProgress(bytesReaded);
                                Log.d(TAG, "下载进度: " + bytesReaded + "%");
                            });
                        }
                    };
                    
                    DownloadResultListener resultListener = new DownloadResultListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            Log.d(TAG, "APK下载成功: " + file.getAbsolutePath());
                            // On success the dialog is switched to the complete state with the
                            // file path, then installApk runs on the main thread after a further
                            // one-second delay.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                dialog.switchToDownloadCompleteState(file.getAbsolutePath());
                                
                                // 下载成功后直接开始安装，不需要等待用户操作
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    Log.d(TAG, "自动开始安装APK: " + file.getAbsolutePath());
                                    installApk(activity, file);
                                }, 1000); // 延迟1秒开始安装
                            });
                        }
                        
                        @Override
                        public void onDownloadFailed(String error) {
                            Log.e(TAG, "APK下载失败: " + error);
                            // The failure text goes to the dialog on the main thread; the dialog
                            // decides how to show it.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                dialog.setDownloadError(error);
                            });
                        }
                    };
                    
                    // 执行下载
                    downloadFileToLocation(apkUrl, targetFile, progressListener, resultListener);
                    
                } catch (Exception e) {
                    Log.e(TAG, "下载APK异常: " + e.getMessage());
                    new Handler(Looper.getMainLooper()).post(() -> {
                        dialog.setDownloadError("下载异常: " + e.getMessage());
                    });
                }
            });
        }
    }
    
    /**
     * 使用原生HttpURLConnection下载文件到指定位置
     * @param urlString 下载地址
     * @param targetFile 目标文件
     * @param progressListener 进度监听器
     * @param resultListener 结果监听器
     */
    private void downloadFileToLocation(String urlString, File targetFile, DownloadProgressListener progressListener, DownloadResultListener resultListener) {
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Connect and read timeouts are 20 seconds each, and a timeout ends in
            // onDownloadFailed.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.connect();
            
            // getContentLength returns -1 when the server sends no length. Then no intermediate
            // progress is reported, only the final 100.
            int fileLength = connection.getContentLength();
            input = new BufferedInputStream(connection.getInputStream());
            output = new FileOutputStream(targetFile);
            
            byte data[] = new byte[1024 * 4];
            long total = 0;
            int count;
            int lastProgress = 0;
            
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                
                if (fileLength > 0) {
                    // total is a long, so total * 100 cannot overflow for large files. For
                    // example, 5,000,000 of 20,000,000 bytes gives 25. An update is sent only when
                    // the percentage rises, not for every 4 KB chunk.
                    int progress = (int) (total * 100 / fileLength);
                    if (progress > lastProgress) {
                        progressListener.update(progress, false);
                        lastProgress = progress;
                    }
                }
            }
            
            // 100 is always reported at the end, even when the length was unknown.
            progressListener.update(100, true); // 下载完成
            // The output is closed explicitly before onDownloadSuccess, so the file is completely
            // written before installation reads it. The finally block closes and disconnects again
            // on every path.
            output.close();
            input.close();
            connection.disconnect();
            
            Log.d(TAG, "文件下载完成: " + targetFile.getAbsolutePath());
            resultListener.onDownloadSuccess(targetFile);
            
        } catch (Exception e) {
            Log.e(TAG, "下载文件失败: " + e.getMessage());
            // Any exception, including a failure to open the target file, is passed on as a
            // message string only.
            resultListener.onDownloadFailed(e.getMessage());
        } finally {
            BitmapLoadUtils.close(output);
            BitmapLoadUtils.close(input);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    
    /**
     * 安装APK
     * @param activity Activity实例
     * @param apkFile APK文件
     */
    private void installApk(Activity activity, File apkFile) {
        try {
            // A missing or unreadable file only logs and returns; nothing reports this back to the
            // dialog.
            if (!apkFile.exists() || !apkFile.canRead()) {
                Log.e(TAG, "APK文件不存在或无法读取: " + apkFile.getAbsolutePath());
                return;
            }
            
            Log.d(TAG, "准备安装APK: " + apkFile.getAbsolutePath());
            
            // 如果文件在缓存目录，需要复制到外部可访问的目录
            File installFile = apkFile;
            // Files whose path contains "/cache/" are copied to the root of the external files
            // directory before installing. If the copy fails, the original file is used.
            if (apkFile.getAbsolutePath().contains("/cache/")) {
                Log.d(TAG, "APK文件在缓存目录中，需要复制到外部可访问目录");
                try {
                    File externalDir = activity.getExternalFilesDir(null);
                    if (externalDir != null && externalDir.exists()) {
                        File newFile = new File(externalDir, apkFile.getName());
                        copyFile(apkFile, newFile);
                        installFile = newFile;
                        Log.d(TAG, "文件复制成功: " + newFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    Log.w(TAG, "文件复制失败，使用原文件: " + e.getMessage());
                }
            }
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            
            // 安装APK文件
            Uri apkUri;
            try {
                // 尝试使用FileProvider
                apkUri = FileProvider.getUriForFile(activity, 
                    activity.getPackageName() + ".fileprovider", installFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Log.d(TAG, "使用FileProvider安装APK: " + apkUri.toString());
            } catch (Exception e) {
                Log.e(TAG, "FileProvider配置错误，尝试使用外部存储: " + e.getMessage());
                // 如果FileProvider失败，尝试直接使用文件URI（仅限外部存储）
                if (installFile.getAbsolutePath().startsWith("/storage/emulated/")) {
                    apkUri = Uri.fromFile(installFile);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    Log.d(TAG, "启动APK安装: " + installFile.getAbsolutePath());
                } else {
                    Log.e(TAG, "无法安装APK，文件位置不可访问: " + installFile.getAbsolutePath());
                    return;
                }
            }
            
            // NEW_TASK starts the package installer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Log.d(TAG, "启动APK安装程序成功");
            
        } catch (Exception e) {
            Log.e(TAG, "安装APK失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 复制文件
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     */
    private void copyFile(File sourceFile, File targetFile) throws Exception {
        // try-with-resources closes both streams even when a read or write throws. An existing
        // target file is overwritten and the exception propagates to installApk.
        try (java.io.FileInputStream fis = new java.io.FileInputStream(sourceFile);
             java.io.FileOutputStream fos = new java.io.FileOutputStream(targetFile)) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        }
    }
    
    // "restartApp"：
    public void restartApp(Activity activity, Plugin_basic.Opt_restartApp opt, Callback<Plugin_basic.Result_restartApp> callback) {
        try {
            // 准备参数
            HashMap<String, String> params = new HashMap<>();
            // gameId is added only when set, so AppUtil.restartGame may receive an empty map.
            if (opt.gameId != null) {
                params.put("gameId", opt.gameId);
            }
            
            // 调用AppUtil的restartGame方法
            AppUtil.restartGame(activity, params);
            
            // 返回成功结果
            callback.success(new Plugin_basic.Result_restartApp(1, "App restart initiated"));
            
        } catch (Exception e) {
            callback.success(new Plugin_basic.Result_restartApp(0, "restartApp_error: " + e.getMessage()));
        }
    }

    /**
     * 创建简单的更新监听器实现
     * @param activity Activity实例
     * @param dialog 更新对话框
     * @return OnUpdateListener实例
     */
    private UpdateDialog.OnUpdateListener createSimpleUpdateListener(Activity activity, UpdateDialog dialog) {
        // Most callbacks only log. onDownloadStart starts downloadApk, while onDownloadComplete
        // and onInstallClick call installApk with the path held by the captured dialog.
        return new UpdateDialog.OnUpdateListener() {
            @Override
            public void onUpdateClick() {
                Log.d(TAG, "用户点击了更新按钮");
            }

            @Override
            public void onLaterClick() {
                Log.d(TAG, "用户选择稍后更新");
            }

            @Override
            public void onPlayStoreOpened() {
                Log.d(TAG, "成功打开Google Play应用商店");
            }

            @Override
            public void onPlayStoreError() {
                Log.e(TAG, "无法打开Google Play应用商店");
            }

            @Override
            public void onDownloadStart() {
                Log.d(TAG, "开始下载APK");
                // 获取APK下载地址并开始下载
                String apkUrl = dialog.getApkUrl();
                if (!TextUtils.isEmpty(apkUrl)) {
                    // 开始下载APK
                    downloadApk(activity, dialog, apkUrl);
                } else {
                    Log.e(TAG, "APK下载地址为空");
                    dialog.setDownloadError("下载地址为空");
                }
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.d(TAG, "下载进度: " + progress + "%");
            }

            @Override
            public void onDownloadComplete() {
                Log.d(TAG, "下载完成，准备自动安装");
                // 自动执行安装操作
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (dialog.getCurrentState() == UpdateDialog.DialogState.DOWNLOAD_COMPLETE) {
                        String apkFilePath = dialog.getApkFilePath();
                        if (apkFilePath != null && !apkFilePath.isEmpty()) {
                            Log.d(TAG, "自动开始安装APK: " + apkFilePath);
                            installApk(activity, new File(apkFilePath));
                        } else {
                            Log.e(TAG, "APK文件路径为空，无法自动安装");
                        }
                    }
                }, 1000); // 延迟1秒开始安装
            }

            @Override
            public void onDownloadError(String error) {
                Log.e(TAG, "下载失败: " + error);
            }

            @Override
            public void onInstallClick() {
                Log.d(TAG, "用户点击了安装按钮");
                // 获取APK文件路径并开始安装
                String apkFilePath = dialog.getApkFilePath();
                if (apkFilePath != null && !apkFilePath.isEmpty()) {
                    Log.d(TAG, "开始安装APK: " + apkFilePath);
                    installApk(activity, new File(apkFilePath));
                } else {
                    Log.e(TAG, "APK文件路径为空，无法执行安装");
                }
            }
        };
    }
    
    /**
     * 打开系统设置界面
     * 调用Android系统设置入口，直接启动系统设置Activity
     */
    public void openSystemSettings(Activity activity, Plugin_basic.Opt_openSystemSettings opt, Callback<Plugin_basic.Result_openSystemSettings> callback) {
        // The intent is started without a resolveActivity check, and 1 is reported once
        // startActivity returns.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
        callback.success(new Plugin_basic.Result_openSystemSettings(1));
    }
}
