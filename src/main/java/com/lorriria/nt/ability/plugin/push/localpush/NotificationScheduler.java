/*
 * Schedules this app's local notifications through AlarmManager.setAlarmClock: one daily alarm at
 * 18:00, and one weekly-content alarm whose content rotates through seven groups by a stored
 * count. Constructing an instance runs a first-install permission check at once.
 * scheduleNotifications then runs the permission prompts, records an install time, saves the
 * permission state, and arms the weekly alarm before the daily one. State is shared through two
 * SharedPreferences files (schedule keys and permission keys) and a static per-process flag that
 * limits prompts to one round. cancelAllNotifications cancels alarms by rebuilding PendingIntents
 * with the same request-code ranges that the schedulers use.
 */
package com.lorriria.nt.ability.plugin.push.localpush;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance holds its own Context, AlarmManager and prefs handle, but TEST_MODE and the
 * session flag are static, so they are shared by every instance in the process.
 */
public class NotificationScheduler {
    private static final String TAG = "NotificationScheduler";
    
    // 是否为测试模式 (设置为true时启用短间隔通知)
    public static boolean TEST_MODE = false;
    
    // 测试模式下的每日通知间隔 (毫秒) - 每4小时一次
    public static final long TEST_DAILY_INTERVAL = 4 * 60 * 60 * 1000;
    
    // 测试模式下的每周通知间隔 (毫秒) - 每1天一次
    public static final long TEST_WEEKLY_INTERVAL = 1 * 24 * 60 * 60 * 1000;
    
    // SharedPreferences键名
    public static final String PREFS_NAME = "NotificationPrefs";
    /**
     * Value is milliseconds since the epoch. 0 is treated as unset, and both scheduleNotifications
     * and getNextTriggerTime fill it in when they find 0.
     */
    public static final String KEY_FIRST_INSTALL_TIME = "first_install_time";
    /**
     * Written as 0 by scheduleDailyNotification on each run and by resetNotificationIndex.
     */
    public static final String KEY_DAILY_NOTIFICATION_INDEX = "daily_notification_index";
    /**
     * A missing value reads as -1 in the schedulers and means the count has never been set. The
     * value modulo 7 picks which content group the weekly alarm uses.
     */
    public static final String KEY_WEEKLY_NOTIFICATION_COUNT = "weekly_notification_count";
    /**
     * Set to true by scheduleWeeklyNotification and cleared by isWeeklyNotificationScheduled once
     * the stored time has passed.
     */
    public static final String KEY_WEEKLY_NOTIFICATION_SCHEDULED = "weekly_notification_scheduled";
    /**
     * Trigger time in ms passed to scheduleWeeklyNotification, which isWeeklyNotificationScheduled
     * compares with the current time.
     */
    public static final String KEY_WEEKLY_NOTIFICATION_TIME = "weekly_notification_time";
    
    // 每日通知在正式环境下的时间 (18点)
    private static final int PROD_DAILY_HOUR = 18;
    
    // 每日通知数量
    private static final int MAX_DAILY_NOTIFICATIONS = 15;
    
    // 每7个每周通知后重新开始循环
    private static final int MAX_WEEKLY_CYCLE = 7;
    
    // 每天的毫秒数
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    
    // 权限请求状态常量
    private static final String PREFS_PERMISSION = "PushPermissionPrefs";
    /**
     * Lives in the separate PushPermissionPrefs file. A default of false means no first-install
     * check has run on this install yet.
     */
    private static final String KEY_FIRST_INSTALL_CHECK = "first_install_check";
    /**
     * Mirror of the POST_NOTIFICATIONS grant, rewritten each time a check runs, so its value can
     * lag behind the real grant until the next check.
     */
    private static final String KEY_PERMISSION_GRANTED = "permission_granted";
    // 权限请求Code
    private static final int PERMISSION_REQUEST_CODE = 2001;
    // 记录最后一次请求权限的日期
    private static final String KEY_PERMISSION_REQUEST_DATE = "last_permission_request_date";
    
    // 添加标记，确保在整个应用会话中只请求一次权限
    private static boolean hasRequestedPermissionsThisSession = false;
    
    /**
     * Often not an Activity, which is why every startActivity call below adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Shared by the permission check and all the setAlarmClock and cancel calls.
     */
    private AlarmManager alarmManager;
    /**
     * Handle on the NotificationPrefs file that holds the schedule keys. scheduleNotifications
     * opens a local handle on the same file under the same name.
     */
    private SharedPreferences prefs;
    
    /**
     * Construction has side effects. It can show the runtime permission dialog or open the
     * notification settings screen, so callers should create instances only when that is
     * acceptable.
     */
    public NotificationScheduler(Context context) {
        this.context = context;
        // Fetched once and reused for every alarm this instance sets or cancels.
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Log.i(TAG, "初始化通知调度器 - 环境: " + (TEST_MODE ? "测试环境" : "正式环境"));
        
        // 初始化时检查权限
        checkFirstInstallAndRequestPermission();
    }
    
    /**
     * 检查设备是否是华为设备
     */
    private boolean isHuaweiDevice() {
        // The match is a case-insensitive substring search on Build.MANUFACTURER, lowercased with
        // the default locale.
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // A null manufacturer short-circuits to false, so the call never throws on that field.
        boolean isHuawei = manufacturer != null && 
                (manufacturer.toLowerCase().contains("huawei") || 
                 manufacturer.toLowerCase().contains("honor"));
        
        if (isHuawei) {
            Log.d(TAG, "isHuaweiDevice: 检测到华为设备, 制造商: " + manufacturer + ", 型号: " + model);
        }
        
        return isHuawei;
    }
    
    /**
     * 检查是否是首次安装并请求权限
     */
    private void checkFirstInstallAndRequestPermission() {
        // Reads both flags before any write, so the branches below see the state left by earlier
        // launches.
        SharedPreferences permissionPrefs = context.getSharedPreferences(PREFS_PERMISSION, Context.MODE_PRIVATE);
        boolean isFirstCheck = permissionPrefs.getBoolean(KEY_FIRST_INSTALL_CHECK, false);
        boolean permissionGranted = permissionPrefs.getBoolean(KEY_PERMISSION_GRANTED, false);
        
        // 华为设备特殊处理
        if (isHuaweiDevice()) {
            // On this path the request repeats on every construction while the saved grant is
            // false, because the condition is an OR and setting the first-check flag does not stop
            // it.
            Log.d(TAG, "checkFirstInstallAndRequestPermission: 检测到华为设备，权限状态: " + 
                (permissionGranted ? "已授予" : "未授予") + 
                ", 是否已检查首次安装: " + isFirstCheck);
            
            // 权限未授予或尚未做过首次检查时请求权限
            if (!permissionGranted || !isFirstCheck) {
                // This is the only branch that calls forceRequestPermissionOnHuawei during
                // construction.
                Log.d(TAG, "checkFirstInstallAndRequestPermission: 华为设备上尝试强制请求权限");
                // The flag is written before the request, so it is already stored even if no
                // Activity is found.
                permissionPrefs.edit().putBoolean(KEY_FIRST_INSTALL_CHECK, true).apply();
                
                // 立即请求通知权限
                forceRequestPermissionOnHuawei();
            }
            // Returning here keeps requestNotificationPermission from also running for these
            // devices during construction.
            return;
        }
        
        // 其他设备的逻辑
        if (!isFirstCheck) {
            // For all other devices the prompt comes only on the first construction after install.
            // After that, scheduleNotifications is the only path that asks.
            Log.d(TAG, "checkFirstInstallAndRequestPermission: 检测到首次安装，申请权限");
            // Once true, this flag is never reset by the code shown, so this branch runs at most
            // once per install.
            permissionPrefs.edit().putBoolean(KEY_FIRST_INSTALL_CHECK, true).apply();
            
            // 请求通知权限
            requestNotificationPermission();
        }
    }
    
    /**
     * 华为设备上强制请求权限的特殊方法
     */
    private void forceRequestPermissionOnHuawei() {
        // Every failure is caught and logged, so this method never throws to the constructor or to
        // scheduleNotifications.
        try {
            Log.d(TAG, "forceRequestPermissionOnHuawei: 强制请求华为设备权限");
            
            // 尝试在主线程请求通知权限
            Activity currentActivity = getActivity();
            // The Activity comes from getActivity's reflection lookup. A null result sends control
            // to the settings-screen fallback below.
            if (currentActivity != null) {
                // requestPermissions needs an Activity and runs on the UI thread. runOnUiThread
                // runs the body at once if the caller is already on that thread, and otherwise
                // posts it.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 检查通知权限
                            boolean granted = true;
                            // Below API 33 POST_NOTIFICATIONS is not a runtime permission, so
                            // granted stays true and no dialog is shown.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // The check uses the found Activity rather than the stored
                                // context, but the grant it reads is the same package-wide result.
                                granted = ContextCompat.checkSelfPermission(
                                        currentActivity, 
                                        Manifest.permission.POST_NOTIFICATIONS) == 
                                        PackageManager.PERMISSION_GRANTED;
                            }
                            
                            // 保存权限状态，便于其他组件读取
                            context.getSharedPreferences(PREFS_PERMISSION, Context.MODE_PRIVATE).edit()
                                    .putBoolean(KEY_PERMISSION_GRANTED, granted)
                                    .apply();
                            
                            // 无论如何都直接请求权限 - 忽略应用内提示策略
                            if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                Log.d(TAG, "forceRequestPermissionOnHuawei: 在主线程请求通知权限");
                                // The answer is delivered to that Activity's
                                // onRequestPermissionsResult with request code 2001. This class
                                // does not receive it, so the saved flag updates only on a later
                                // check.
                                ActivityCompat.requestPermissions(
                                        currentActivity,
                                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                        PERMISSION_REQUEST_CODE);
                            } else {
                                // Also reached on API levels below 33, where granted is always
                                // true.
                                Log.d(TAG, "forceRequestPermissionOnHuawei: 通知权限已授予或不需要请求");
                            }
                            
                            // Android 12+ 无精确闹钟权限时仅记录日志
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && 
                                    !((AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE))
                                            .canScheduleExactAlarms()) {
                                try {
                                    Log.d(TAG, "forceRequestPermissionOnHuawei: 请求精确闹钟权限");
                                } catch (Exception e) {
                                    Log.e(TAG, "forceRequestPermissionOnHuawei: 无法启动闹钟权限请求页面: " + e.getMessage(), e);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "forceRequestPermissionOnHuawei: 主线程请求权限失败: " + e.getMessage(), e);
                        }
                    }
                });
            } else {
                // With no Activity there is no dialog, so on API 33 and above the user is sent to
                // the app's notification settings screen instead.
                Log.d(TAG, "forceRequestPermissionOnHuawei: 无活动的Activity，跳过权限请求");
                
                // 尝试跳转到通知设置页
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    try {
                        // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE opens the
                        // settings page for this package.
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        // NEW_TASK is required because context may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        Log.d(TAG, "forceRequestPermissionOnHuawei: 已启动通知设置页面");
                    } catch (Exception e) {
                        Log.e(TAG, "forceRequestPermissionOnHuawei: 无法启动通知设置页面: " + e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            // The outer catch covers failures in getActivity or in posting the runnable.
            Log.e(TAG, "forceRequestPermissionOnHuawei: 请求权限失败: " + e.getMessage(), e);
        }
    }
    
    /**
     * 获取当前Activity对象
     * 通过反射ActivityThread尝试获取
     */
    private Activity getActivity() {
        // Uses reflection to read ActivityThread.mActivities, a field outside the public SDK. Any
        // missing class, method or field throws, and the catch below turns that into null.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            
            @SuppressWarnings("unchecked")
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            // A null map means no Activity records exist, so there is nothing to return.
            if (activities == null) return null;
            
            // Returns the first record with a non-null activity in the map's iteration order. That
            // is not necessarily the Activity in the foreground.
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                if (activity != null) {
                    return activity;
                }
            }
        } catch (Exception e) {
            // Logging here is the only sign of a failure. Callers see only the null result.
            Log.e(TAG, "getActivity: 获取当前Activity失败: " + e.getMessage(), e);
        }
        // Also reached when every record's activity is null.
        return null;
    }
    
    /**
     * 初始化并调度所有通知
     */
    public void scheduleNotifications() {
        // Order matters: permission prompts first, then the install time that getNextTriggerTime
        // falls back on, then the saved permission state, then the weekly and daily alarms.
        boolean isHuawei = isHuaweiDevice();
        // The saved flag is read before anything below can rewrite it, so the first branch acts on
        // the state left by the last check.
        SharedPreferences permissionPrefs = context.getSharedPreferences(PREFS_PERMISSION, Context.MODE_PRIVATE);
        boolean permissionGranted = permissionPrefs.getBoolean(KEY_PERMISSION_GRANTED, false);
        
        try {
            Log.d(TAG, "scheduleNotifications: 开始调度通知");
            
            // 在华为设备上，权限未授予时尝试请求权限
            if (isHuawei && !permissionGranted) {
                // Only devices that match isHuaweiDevice take this extra prompt, and they take it
                // on every call while the saved flag stays false.
                Log.d(TAG, "scheduleNotifications: 华为设备上权限未授予，尝试请求权限");
                // This may post work to the UI thread and return before the dialog appears.
                forceRequestPermissionOnHuawei();
                
                // 给UI线程一点时间来处理权限请求
                try {
                    // Blocks the calling thread for 500 ms. If this runs on the UI thread, the
                    // runnable posted above has already run inline, so the pause only delays
                    // scheduling.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // 忽略
                }
            }
            
            // 请求权限 - 只有在本次应用会话中首次执行时才请求
            if (!hasRequestedPermissionsThisSession) {
                // 检查并请求通知权限
                if (!checkNotificationPermission()) {
                    // checkNotificationPermission also rewrites the saved grant flag as a side
                    // effect.
                    Log.d(TAG, "scheduleNotifications: 请求通知权限");
                    // On success with an Activity, this sets hasRequestedPermissionsThisSession,
                    // so the requestAlarmPermission call below then returns at its first check.
                    requestNotificationPermission();
                }
                
                // 检查并请求闹钟权限
                if (!checkAlarmPermission()) {
                    // Always true below API 31, so this branch only runs on API 31 and above.
                    Log.d(TAG, "scheduleNotifications: 请求闹钟权限");
                    // On API 31 and above this only records the date and the session flag. No
                    // settings screen is opened.
                    requestAlarmPermission();
                }
                
                // 检查三星后台权限
                if (isSamsungDevice()) {
                    // Opens the app details settings screen on each matching process's first
                    // scheduling round, since the session flag resets when the process restarts.
                    checkSamsungBackgroundRestrictions();
                }
                
                // 标记本次会话已请求过权限
                hasRequestedPermissionsThisSession = true;
            }
            
            // 记录应用安装时间（首次启动时）
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // A stored 0 means no install time has been recorded yet. Once set, it is never
            // overwritten here.
            if (prefs.getLong(KEY_FIRST_INSTALL_TIME, 0) == 0) {
                try {
                    // PackageInfo.firstInstallTime is in ms since the epoch, the same unit that
                    // getNextTriggerTime adds ONE_DAY_MILLIS to.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    long installTime = packageInfo.firstInstallTime;
                    prefs.edit().putLong(KEY_FIRST_INSTALL_TIME, installTime).apply();
                    Log.d(TAG, "scheduleNotifications: 记录首次安装时间: " + new Date(installTime));
                } catch (Exception e) {
                    // If the package lookup fails, the current time is stored instead, so the
                    // weekly fallback still has a base time.
                    Log.e(TAG, "scheduleNotifications: 获取安装信息失败: " + e.getMessage(), e);
                    // 如果无法获取安装时间，使用当前时间
                    long currentTime = System.currentTimeMillis();
                    prefs.edit().putLong(KEY_FIRST_INSTALL_TIME, currentTime).apply();
                }
            }
            
            // 记录当前权限状态
            savePermissionState();
            
            // 获取下一次调度时间
            long nextWeeklyTime = getNextTriggerTime(false);
            
            
            // 调度每周通知
            if (TEST_MODE) {
                // In test mode the weekly alarm is armed even on a first run, because the test
                // variant turns a count of -1 into 0 and carries on.
                scheduleTestModeWeeklyNotifications();
            } else {
                // On the very first run, with no stored count, this only sets the count to 0 and
                // arms nothing.
                scheduleWeeklyNotifications(nextWeeklyTime);
            }
            // The daily alarm is armed last and, like the weekly one, is still attempted when no
            // permission is granted.
            scheduleDailyNotification(getNextTriggerTime(true));
            
            // Reached even if an inner scheduler failed, because each scheduler catches its own
            // exceptions.
            Log.d(TAG, "scheduleNotifications: 通知调度完成");
        } catch (Exception e) {
            // Only failures outside the inner schedulers land here. Any alarm already set before
            // the failure stays armed.
            Log.e(TAG, "scheduleNotifications: 调度通知失败: " + e.getMessage(), e);
        }
    }
    
    /**
     * 保存当前权限状态到SharedPreferences
     */
    private void savePermissionState() {
        // Rewrites the same flag that checkNotificationPermission and the runnable in
        // forceRequestPermissionOnHuawei write, so the last check to run sets the value.
        try {
            // Stays true below API 33, where no runtime grant exists.
            boolean permissionGranted = true;
            
            // 检查通知权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // This reads the grant as it stands at this moment, which can differ from the
                // value read at the start of scheduleNotifications.
                permissionGranted = ContextCompat.checkSelfPermission(context, 
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            }
            
            // 保存状态
            context.getSharedPreferences(PREFS_PERMISSION, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_PERMISSION_GRANTED, permissionGranted)
                    .apply();
                    
            // A failed save leaves the previous flag value in place.
            Log.d(TAG, "savePermissionState: 已保存权限状态: " + permissionGranted);
        } catch (Exception e) {
            Log.e(TAG, "savePermissionState: 保存权限状态失败: " + e.getMessage(), e);
        }
    }
    
    /**
     * 检查通知权限是否已授予
     */
    private boolean checkNotificationPermission() {
        // API 33 (TIRAMISU) is the first level where POST_NOTIFICATIONS must be granted at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The result feeds both the return value and the saved flag, so calling this method is
            // never free of side effects.
            boolean granted = ContextCompat.checkSelfPermission(context, 
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            Log.d(TAG, "checkNotificationPermission: 权限状态: " + granted);
            
            // 保存权限检查结果
            context.getSharedPreferences(PREFS_PERMISSION, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_PERMISSION_GRANTED, granted)
                    .apply();
                    
            // A false here makes scheduleNotifications call requestNotificationPermission.
            return granted;
        }
        // Nothing is saved on this path, so the flag keeps whatever an earlier call stored.
        return true; // 低版本默认有权限
    }
    
    /**
     * 请求通知权限
     */
    public void requestNotificationPermission() {
        // This is public, so it can be called outside scheduleNotifications, and any exception is
        // swallowed and logged.
        try {
            // Below API 33 the method only logs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // 尝试获取当前活动的Activity
                Activity currentActivity = getActivity();
                // getActivity may return a background Activity. The dialog then belongs to
                // whichever Activity the reflection lookup found first.
                if (currentActivity != null) {
                    // Unlike forceRequestPermissionOnHuawei, this path calls requestPermissions
                    // directly on the current thread without posting to the UI thread.
                    Log.d(TAG, "requestNotificationPermission: 通过Activity请求权限");
                    
                    // 不检查是否需要显示理由，直接请求权限
                    ActivityCompat.requestPermissions(
                            currentActivity,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            PERMISSION_REQUEST_CODE
                    );
                    
                    // 记录本次会话已请求过权限
                    hasRequestedPermissionsThisSession = true;
                    
                    // 记录今天的日期作为最后请求日期
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    // Stores today's date in yyyy-MM-dd form using the default locale.
                    // requestAlarmPermission compares this same key and format.
                    context.getSharedPreferences(PREFS_PERMISSION, Context.MODE_PRIVATE).edit()
                            .putString(KEY_PERMISSION_REQUEST_DATE, today)
                            .apply();
                } else {
                    // No date is recorded on this path, so a later call on the same day still
                    // tries again.
                    Log.d(TAG, "requestNotificationPermission: 无活动的Activity，尝试打开设置页面");
                    
                    // 没有Activity时，尝试打开设置页面
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    // Ties the settings screen to this app's own package.
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // startActivity from a non-Activity context requires the NEW_TASK flag set on
                    // the line above.
                    context.startActivity(intent);
                }
            } else {
                // Nothing is stored on this path.
                Log.d(TAG, "requestNotificationPermission: Android版本低于13，无需请求权限");
            }
        } catch (Exception e) {
            // Catches the failure that startActivity raises when no settings Activity resolves.
            Log.e(TAG, "requestNotificationPermission: 请求通知权限失败: " + e.getMessage(), e);
        }
    }
    
    /**
     * 检查闹钟权限是否已授予
     */
    private boolean checkAlarmPermission() {
        // canScheduleExactAlarms exists only from API 31 (S), which is why the call is gated on
        // that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Uses the AlarmManager fetched in the constructor.
            return alarmManager.canScheduleExactAlarms();
        }
        // Exact alarms need no special access below API 31.
        return true; // 低版本默认有权限
    }
    
    /**
     * 请求闹钟权限
     */
    private void requestAlarmPermission() {
        // 如果本次会话已经请求过权限，则不再重复请求
        if (hasRequestedPermissionsThisSession) {
            // The session flag also blocks this method after a successful
            // requestNotificationPermission, so in one scheduleNotifications run only the first
            // prompt that sets the flag takes effect.
            Log.d(TAG, "requestAlarmPermission: 本次会话已经请求过权限，不再重复请求");
            return;
        }
        
        // 检查今天是否已经请求过
        SharedPreferences permissionPrefs = context.getSharedPreferences(PREFS_PERMISSION, Context.MODE_PRIVATE);
        // Shares the date key with requestNotificationPermission, so a notification request
        // earlier today also makes this method return early.
        String lastRequestDate = permissionPrefs.getString(KEY_PERMISSION_REQUEST_DATE, "");
        // The format must match the writer exactly, yyyy-MM-dd in the default locale, or the
        // equality check below never succeeds.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        
        // 如果今天已经请求过，则跳过
        if (lastRequestDate.equals(today)) {
            // A date match counts as already asked, so the session flag is set too.
            Log.d(TAG, "requestAlarmPermission: 今天已经请求过权限，不再重复请求");
            // Setting the flag here also stops later prompts in this process.
            hasRequestedPermissionsThisSession = true;
            return;
        }
        
        // Below API 31 neither the session flag nor the date is updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ 不打开设置页面，只更新请求状态
            
            // 记录本次会话已请求过权限
            hasRequestedPermissionsThisSession = true;
            
            // 记录今天的日期作为最后请求日期
            permissionPrefs.edit().putString(KEY_PERMISSION_REQUEST_DATE, today).apply();
            
            // Only the stored state changes on this path.
            Log.d(TAG, "requestAlarmPermission: 已请求闹钟权限，更新状态");
        }
    }
    
    /**
     * 检查并提示用户关闭三星后台权限限制
     */
    private void checkSamsungBackgroundRestrictions() {
        // The check is repeated inside the method, so calling it on another device does nothing.
        if (isSamsungDevice()) {
            // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI naming this app. NEW_TASK
            // is required because context may not be an Activity.
            try {
                // 打开应用详情设置页面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the settings screen with no prompt first.
                context.startActivity(intent);
                
                Log.d(TAG, "请在三星设备设置中允许后台运行和自启动权限");
            } catch (Exception e) {
                Log.e(TAG, "无法打开应用设置页面: " + e.getMessage());
            }
        }
    }
    
    /**
     * 检查是否是三星设备
     */
    private boolean isSamsungDevice() {
        // Same manufacturer substring test as isHuaweiDevice, using the same default-locale
        // lowercasing.
        String manufacturer = android.os.Build.MANUFACTURER;
        // A null manufacturer yields false.
        return manufacturer != null && manufacturer.toLowerCase().contains("samsung");
    }
    
    /**
     * 获取下一次触发时间
     * @param isDaily 是否是每日任务
     * @return 下一次触发的时间戳
     */
    private long getNextTriggerTime(boolean isDaily) {
        // In test mode both kinds of alarm are an offset from now: 14,400,000 ms (4 h) for daily
        // and 86,400,000 ms (1 day) for weekly. No stored state is read.
        if (TEST_MODE) {
            // 测试模式下，直接返回当前时间加上间隔
            long interval = isDaily ? TEST_DAILY_INTERVAL : TEST_WEEKLY_INTERVAL;
            // Logs the interval in seconds, for example 14,400 for the daily case.
            Log.d(TAG, "getNextTriggerTime: 测试模式 - " + (interval/1000) + "秒后");
            return System.currentTimeMillis() + interval;
        }
        
        // The daily time depends only on the wall clock. Weekly times depend on stored timestamps.
        if (isDaily) {
            // 如果是每日通知，使用固定时间策略
            Calendar now = Calendar.getInstance();
            
            // 设置目标时间为当天18点
            Calendar targetTime = Calendar.getInstance();
            // Both Calendars take the default time zone, so 18:00 means local time.
            targetTime.set(Calendar.HOUR_OF_DAY, PROD_DAILY_HOUR);
            targetTime.set(Calendar.MINUTE, 0);
            targetTime.set(Calendar.SECOND, 0);
            // Zeroing the minutes, seconds and milliseconds makes the target exactly 18:00:00.000.
            targetTime.set(Calendar.MILLISECOND, 0);
            
            // 如果当前时间已经过了今天18点，则调度到明天18点
            if (now.after(targetTime)) {
                // For example, at 19:30 the target becomes 18:00 tomorrow. At exactly
                // 18:00:00.000, now.after is false, so the target stays today at that same
                // instant.
                targetTime.add(Calendar.DATE, 1);
                Log.d(TAG, "getNextTriggerTime: 正式模式，每日通知设置为明天" + PROD_DAILY_HOUR + "点");
            } else {
                // For example, at 09:00 the result is 18:00 the same day, nine hours ahead.
                Log.d(TAG, "getNextTriggerTime: 正式模式，每日通知设置为今天" + PROD_DAILY_HOUR + "点");
            }
            
            // Calendar.add handles month and year rollover, so 31 December at 19:00 gives 1
            // January at 18:00.
            return targetTime.getTimeInMillis();
        } else {
            // 每周通知正式环境：基于上次通知时间或首次安装时间加24小时
            long lastWeeklyTime = prefs.getLong("last_weekly_notification_time", 0);
            
            // For example, with the last time at T and the current time at T+10h, the result is
            // T+24h. At T+30h the check below gives now+24h instead, so the result is never in the
            // past.
            if (lastWeeklyTime > 0) {
                // 如果有上次通知时间，在此基础上加24小时
                long nextTime = lastWeeklyTime + ONE_DAY_MILLIS;
                
                // 确保新时间大于当前时间
                if (nextTime <= System.currentTimeMillis()) {
                    // 如果上次时间+24小时仍小于当前时间，设置为当前时间+24小时
                    nextTime = System.currentTimeMillis() + ONE_DAY_MILLIS;
                    Log.d(TAG, "getNextTriggerTime: 正式模式，每周通知，已过上次通知24小时，设置为当前时间24小时后");
                } else {
                    Log.d(TAG, "getNextTriggerTime: 正式模式，每周通知，使用上次通知24小时后");
                }
                
                // The result always lies in the future, from just over 0 up to 24 hours ahead.
                return nextTime;
            } else {
                // 没有上次通知时间时，使用安装时间加上24小时
                long installTime = prefs.getLong(KEY_FIRST_INSTALL_TIME, 0);
                // Same 0-means-unset rule as in scheduleNotifications. This branch writes the
                // current time so later calls reuse one base value.
                if (installTime == 0) {
                    installTime = System.currentTimeMillis();
                    prefs.edit().putLong(KEY_FIRST_INSTALL_TIME, installTime).apply();
                    // This write changes the base for every later call, so the result moves only
                    // when the stored value is 0.
                    Log.d(TAG, "getNextTriggerTime: 首次记录安装时间");
                }
                
                // 设置为首次安装时间+24小时
                long nextTime = installTime  + ONE_DAY_MILLIS;
                
                // 如果安装时间+24小时已过，设置为当前时间+24小时
                if (nextTime <= System.currentTimeMillis()) {
                    // For example, an install 3 days ago gives install+24h, which is already past,
                    // so the result becomes now+24h.
                    nextTime = System.currentTimeMillis() + ONE_DAY_MILLIS;
                    Log.d(TAG, "getNextTriggerTime: 正式模式，每周通知，已过首次安装24小时，设置为当前时间24小时后");
                } else {
                    Log.d(TAG, "getNextTriggerTime: 正式模式，每周通知，使用首次安装24小时后");
                }
                
                // The install-based path also always returns a future time.
                return nextTime;
            }
        }
    }
    
    /**
     * 记录调度日志
     */
    private void logScheduleInfo(String type, long timeMillis, int index, String details) {
        // Only the text depends on type, and a formatting failure is logged without throwing.
        try {
            String timeDesc;
            // Only the exact string 每日 takes the daily wording. Every other type falls back to the
            // hours-and-minutes form.
            if (type.equals("每日")) {
                Calendar now = Calendar.getInstance();
                Calendar target = Calendar.getInstance();
                target.setTimeInMillis(timeMillis);
                // Compares day of year only, so any timestamp on a different calendar day,
                // including across a year boundary, is reported as tomorrow at the fixed hour.
                if (now.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
                    timeDesc = "今天" + PROD_DAILY_HOUR + "点";
                } else {
                    timeDesc = "明天" + PROD_DAILY_HOUR + "点";
                }
            } else {
                // For example, 5,400,000 ms ahead gives 1 hour and 30 minutes. A time in the past
                // gives negative parts.
                long timeUntil = timeMillis - System.currentTimeMillis();
                long hours = timeUntil / (60 * 60 * 1000);
                long minutes = (timeUntil % (60 * 60 * 1000)) / (60 * 1000);
                // Seconds are dropped, so anything under a minute shows as 0 hours 0 minutes.
                timeDesc = String.format("%d小时%d分钟后", hours, minutes);
            }
            
            // A null details value is printed as an empty string.
            String message = String.format(
                "\n=== 设置%s通知 ===\n" +
                "环境: %s\n" +
                "计数: %d\n" +
                "触发时间: %s\n" +
                "触发时间戳: %d\n" +
                "当前时间戳: %d\n" +
                "%s",
                type,
                TEST_MODE ? "测试环境" : "正式环境",
                index,
                timeDesc,
                timeMillis,
                System.currentTimeMillis(),
                details != null ? details : ""
            );
            
            // Log-only. Nothing here changes alarms or preferences.
            Log.d(TAG, message);
        } catch (Exception e) {
            Log.e(TAG, "记录日志失败: " + e.getMessage());
        }
    }
    
    /**
     * 调度每日通知
     * @param startTime 开始调度的时间
     */
    private void scheduleDailyNotification(long startTime) {
        // Each call arms exactly one one-shot alarm. Because setAlarmClock does not repeat, the
        // next day's alarm depends on this being called again.
        try {
            // 重置通知索引，总是从第一天开始
            prefs.edit().putInt(KEY_DAILY_NOTIFICATION_INDEX, 0).apply();
            
            // 总是从第一天开始
            int index = 0;
            // Always fetches entry 0, so the content does not advance between days here.
            NotificationData notificationData = NotificationContentManager.getDailyNotification(index);
            
            // Without content no alarm is set, and the index stays reset to 0.
            if (notificationData == null) {
                Log.e(TAG, "获取每日通知内容失败");
                return;
            }
            
            // 创建广播Intent
            Intent intent = new Intent(context, AlarmReceiver.class);
            // The action, component and request code identify this PendingIntent. Extras are
            // ignored in that match, so a later call with the same id replaces the earlier alarm.
            intent.setAction("com.lorriria.nt.ability.DAILY_NOTIFICATION");
            // Type 2 marks a daily broadcast in the extras. The weekly schedulers use 1.
            intent.putExtra("notification_type", 2); // 2表示每日通知
            intent.putExtra("notification_title", notificationData.getPushTitle());
            intent.putExtra("notification_message", notificationData.getPushContent());
            intent.putExtra("notification_id", notificationData.getId());
            // Carries a second id, separate from the one used for the request code, alongside the
            // content.
            intent.putExtra("notification_report_id", notificationData.getNotificationId()); // 保存报告用的通知ID
            
            // 使用notificationData.getId()作为请求码确保每个通知有唯一的PendingIntent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                notificationData.getId(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            
            // 计算下一次触发时间
            long nextTriggerTime = getNextTriggerTime(true);
            
            // 构造用于闹钟信息跳转的启动页面
            String packName = context.getPackageName();
            // Logged at error level under a separate tag.
            Log.e("pushy"," targetPackage = " + packName);
            // This is null when the package has no launcher Activity, in which case no flags are
            // set below.
            Intent showIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
            // CLEAR_TASK together with NEW_TASK replaces the app's existing task when the user
            // taps the alarm's info entry.
            if (showIntent != null) {
                showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // Request code 1 is fixed, so each daily call updates the same show intent. The
            // AlarmClockInfo built from it makes the system list this as a user-visible alarm
            // clock.
            PendingIntent showPendingIntent = PendingIntent.getActivity(
                    context,
                    1,
                    showIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // 通过 AlarmClockInfo 设置触发时间，以及点击闹钟信息时的跳转页面
            AlarmManager.AlarmClockInfo alarmClockInfo =
                    new AlarmManager.AlarmClockInfo(nextTriggerTime, showPendingIntent);
            // 设置闹钟时，使用处理闹钟广播的 pendingIntent
            alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);

            // 记录日志
            logScheduleInfo("每日", nextTriggerTime, index,
                    "通知ID: " + notificationData.getId() + "\n标题: " + notificationData.getPushTitle());
        } catch (Exception e) {
            // Any failure leaves the previous daily alarm, if there is one, untouched.
            Log.e(TAG, "设置每日通知失败: " + e.getMessage());
            // The stack trace goes to standard error in addition to the log line.
            e.printStackTrace();
        }
    }
    
    /**
     * 调度每周通知
     * @param startTime 开始调度的时间
     */
    private void scheduleWeeklyNotifications(long startTime) {
        try {
            // 获取当前计数，如果是-1表示首次安装
            int weeklyCount = prefs.getInt(KEY_WEEKLY_NOTIFICATION_COUNT, -1);
            // The count is read from prefs and is never incremented by the code shown here.
            Log.d(TAG, "scheduleWeeklyNotifications: 当前计数=" + weeklyCount);
            
            // 首次安装时，今天不推送每周通知，从第二天开始
            if (weeklyCount == -1) {
                // 设置计数为0，这样明天会从第二天开始推送
                prefs.edit().putInt(KEY_WEEKLY_NOTIFICATION_COUNT, 0).apply();
                // The first run only stores 0. The next call sees 0 and schedules the group at
                // index 0.
                Log.d(TAG, "scheduleWeeklyNotifications: 首次安装，今天不推送，明天将从第二天开始推送");
                // Returns early, so no weekly alarm exists after the first run in production mode.
                return;
            } else {
                // 如果已经有计数，使用当前计数
                scheduleNextWeeklyNotification(weeklyCount);
            }
            
        } catch (Exception e) {
            Log.e(TAG, "scheduleWeeklyNotifications: 设置每周通知失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 测试模式下安排每周通知（快速轮转）
     */
    private void scheduleTestModeWeeklyNotifications() {
        // Unlike the production path, this never skips a run.
        try {
            // 每周计数，如果是首次安装则为-1
            int weeklyCount = prefs.getInt(KEY_WEEKLY_NOTIFICATION_COUNT, -1);
            
            // A count of -1 is logged before it is replaced.
            Log.d(TAG, "scheduleTestModeWeeklyNotifications: 当前计数=" + weeklyCount);
            
            // 首次安装时，立即安排通知并设置计数为0
            if (weeklyCount == -1) {
                // Turning -1 into 0 keeps scheduleNextWeeklyNotification from computing a negative
                // array index.
                weeklyCount = 0;
                // The count becomes 0, so the production path also stops treating this as a first
                // run.
                prefs.edit().putInt(KEY_WEEKLY_NOTIFICATION_COUNT, weeklyCount).apply();
                Log.d(TAG, "scheduleTestModeWeeklyNotifications: 测试模式首次安装，立即安排通知");
            }
            
            // 调用单个通知安排方法
            scheduleNextWeeklyNotification(weeklyCount);
            
            // Also logged when scheduleNextWeeklyNotification bailed out internally, because that
            // method catches its own errors.
            Log.d(TAG, "scheduleTestModeWeeklyNotifications: 已成功设置测试模式下的每周通知");
        } catch (Exception e) {
            // Reached only if the prefs read or write throws.
            Log.e(TAG, "scheduleTestModeWeeklyNotifications: 设置测试周通知失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 根据计数安排下一个每周通知
     * 
     * @param startCount 开始的计数值
     */
    private void scheduleNextWeeklyNotification(int startCount) {
        // The array holds 27 entries in rows of four. Only index baseIndex*4 is read, so only the
        // values 2, 3, 4, 5, 6, 7 and 8 are used.
        try {
            // 每组4个天数，按计数在7组之间循环，取每组的第一个天数
            int[] weeklyDaysMapping = new int[]{
                2, 9, 16, 23,
                3, 10, 17, 24,
                4, 11, 18, 25,
                5, 12, 19, 26,
                6, 13, 20, 27,
                7, 14, 21, 28,
                8, 15, 22
            };
            // For example, a count of 10 gives 10 % 7 = 3 and index 12, which selects day 5. A
            // negative count gives a negative remainder, and the lookup below throws into the
            // catch.
            int baseIndex = startCount % MAX_WEEKLY_CYCLE; // 7个通知一个循环
            // The largest baseIndex, 6, reads index 24, which holds 8, so the array bounds are
            // never exceeded for counts of 0 or more.
            int currentDay = weeklyDaysMapping[baseIndex * 4];  // 每4个索引为一组
            
            Log.d(TAG, String.format("scheduleNextWeeklyNotification: 计算通知日期 - 当前计数=%d, 天数索引=%d, 使用天数=%d", 
                startCount, baseIndex, currentDay));
            
            // 获取该天的通知内容
            NotificationData notificationData = NotificationContentManager.getWeeklyNotification(currentDay);
            
            // With no content, nothing is armed and the previous weekly alarm stays as it was.
            if (notificationData == null) {
                Log.e(TAG, "scheduleNextWeeklyNotification: 获取第" + currentDay + "天的通知内容失败（周期" + baseIndex + "）");
                return;
            }
            
            // 构造日期描述
            String dayDescription;
            // baseIndex 0 gets its own label. For example, baseIndex 2 yields 第4天, and baseIndex 6
            // gets the second-week label.
            if (baseIndex == 0) {
                dayDescription = "第二天";
            } else if (baseIndex == MAX_WEEKLY_CYCLE - 1) {
                dayDescription = "第一天（第二周）";
            } else {
                dayDescription = "第" + (baseIndex + 2) + "天";
            }
            
            // 创建广播Intent
            Intent intent = new Intent(context, AlarmReceiver.class);
            // This action string differs from the daily one, so the two PendingIntents never match
            // each other even when their request codes collide.
            intent.setAction("com.cocos.game.WEEKLY_NOTIFICATION");
            // Type 1 marks a weekly broadcast in the extras.
            intent.putExtra("notification_type", 1); // 1表示每周通知
            intent.putExtra("notification_title", notificationData.getPushTitle());
            intent.putExtra("notification_message", notificationData.getPushContent());
            intent.putExtra("notification_id", notificationData.getId());
            intent.putExtra("notification_report_id", notificationData.getNotificationId()); // 保存报告用的通知ID
            
            // 使用不同范围的请求码，避免与其他通知冲突
            int requestCode = notificationData.getId() + 1000;
            
            // 创建PendingIntent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            
            // 计算下一次触发时间
            long nextTriggerTime = getNextTriggerTime(false);
            
            // 记录计算出的触发时间
            Log.d(TAG, "scheduleNextWeeklyNotification: 下一次触发时间=" + nextTriggerTime + ", 当前时间=" + System.currentTimeMillis());
            
            // 构造用于闹钟页面展示的 PendingIntent（跳转到启动页面）
            String packName = context.getPackageName();
            // Same launcher lookup as the daily path. Here the request code depends on the content
            // id instead of being a fixed 1.
            Intent showIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
            if (showIntent != null) {
                showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // 使用不同的 requestCode：11000 + notificationData.getId()
            PendingIntent showPendingIntent = PendingIntent.getActivity(
                    context,
                    11000 + notificationData.getId(),
                    showIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

// 通过 AlarmClockInfo 设置闹钟
            AlarmManager.AlarmClockInfo alarmClockInfo =
                    new AlarmManager.AlarmClockInfo(nextTriggerTime, showPendingIntent);
            // Replaces any earlier alarm that used the same action, component and request code of
            // id+1000.
            alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
            
            // 使用 setAlarmClock 设置闹钟
            Log.d(TAG, "scheduleNextWeeklyNotification: 使用 setAlarmClock 设置闹钟");
            
            // 计算用户友好的时间描述
            long timeUntil = nextTriggerTime - System.currentTimeMillis();
            // In test mode only the seconds component is shown. For example, 86,400,000 ms gives 0
            // seconds, because the whole hours and minutes are dropped.
            long hours = timeUntil / (60 * 60 * 1000);
            long minutes = (timeUntil % (60 * 60 * 1000)) / (60 * 1000);
            long seconds = (timeUntil % (60 * 1000)) / 1000;
            String timeDesc = TEST_MODE ? 
                String.format("%d秒后", seconds) : 
                String.format("%d小时%d分钟后", hours, minutes);
            
            // 记录日志
            logScheduleInfo("每周", nextTriggerTime, startCount, 
                String.format("请求码: %d\n通知ID: %d\n对应日期: %d\n推送天数: %s\n标题: %s\n内容: %s",
                    requestCode, notificationData.getId(), currentDay, dayDescription,
                    notificationData.getPushTitle(), notificationData.getPushContent()));
            
            
        } catch (Exception e) {
            // All failures, including a bad array index, end here without being thrown to the
            // caller.
            Log.e(TAG, "scheduleNextWeeklyNotification: 设置每周通知失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 取消所有已调度的通知
     */
    public void cancelAllNotifications() {
        // 取消每日通知
        for (int i = 0; i < MAX_DAILY_NOTIFICATIONS; i++) {
            // Looks up entries 0 to 14, and skips any whose content is missing.
            NotificationData data = NotificationContentManager.getDailyNotification(i);
            if (data == null) continue;
            // The Intent must match the scheduled one in action and component for cancel to find
            // it. Extras do not matter for that match.
            Intent intent = new Intent(context, AlarmReceiver.class);
            // Takes the action from the AlarmReceiver constant instead of a string literal.
            intent.setAction(AlarmReceiver.ACTION_DAILY_NOTIFICATION);
            // Creating the PendingIntent here with FLAG_UPDATE_CURRENT makes one if none exists,
            // and cancel then removes any alarm that matches it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                data.getId(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            // Cancelling with no matching alarm does nothing.
            alarmManager.cancel(pendingIntent);
        }
        
        // 取消每周通知
        for (int i = 1; i <= 28; i++) { // 假设总共有28个每周通知
            // Days 1 to 28 cover every value the weekly mapping can produce.
            NotificationData data = NotificationContentManager.getWeeklyNotification(i);
            if (data != null) {
                // 1000 and 2000 are the offsets added to the id by scheduleNextWeeklyNotification
                // and scheduleWeeklyNotification, so both variants are tried.
                for (int offset : new int[]{1000, 2000}) {
                    Intent intent = new Intent(context, AlarmReceiver.class);
                    intent.setAction(AlarmReceiver.ACTION_WEEKLY_NOTIFICATION);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context,
                        data.getId() + offset,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );
                    // The show intents built with 11000 and 22000 request codes are not cancelled
                    // here, because cancel only needs the operation PendingIntent.
                    alarmManager.cancel(pendingIntent);
                }
            }
        }
        
        // Cancellation happens in both modes. Only this log line depends on TEST_MODE.
        if (TEST_MODE) {
            Log.d(TAG, "已取消所有测试通知");
        }
    }
    
    /**
     * 重置所有通知索引
     */
    public void resetNotificationIndex() {
        // Sets the weekly count to 0 rather than removing it, so the next production run arms an
        // alarm at once instead of taking the first-run skip.
        prefs.edit()
            .putInt(KEY_DAILY_NOTIFICATION_INDEX, 0)
            .putInt(KEY_WEEKLY_NOTIFICATION_COUNT, 0)
            .apply();
        // Does not touch alarms that are already armed.
        Log.d(TAG, "重置所有通知索引");
    }

    /**
     * 检查每周推送是否已设置
     */
    public boolean isWeeklyNotificationScheduled() {
        // This reads only the stored flag and time. It does not ask AlarmManager whether an alarm
        // is really pending.
        boolean scheduled = prefs.getBoolean(KEY_WEEKLY_NOTIFICATION_SCHEDULED, false);
        if (scheduled) {
            // A missing time reads as 0, which always counts as expired.
            long nextTime = prefs.getLong(KEY_WEEKLY_NOTIFICATION_TIME, 0);
            // For example, a time stored 60,000 ms ahead logs 60 seconds and returns true.
            if (nextTime > System.currentTimeMillis()) {
                Log.d(TAG, "isWeeklyNotificationScheduled: 每周推送已安排，将在 " + (nextTime - System.currentTimeMillis()) / 1000 + " 秒后执行");
                return true;
            } else {
                // An expired entry clears the flag, so the next call skips the time check.
                Log.d(TAG, "isWeeklyNotificationScheduled: 每周推送已过期，需要重新安排");
                // Only the flag is cleared. The stored time stays until the next
                // scheduleWeeklyNotification overwrites it.
                prefs.edit().putBoolean(KEY_WEEKLY_NOTIFICATION_SCHEDULED, false).apply();
                return false;
            }
        }
        Log.d(TAG, "isWeeklyNotificationScheduled: 尚未安排每周推送");
        // Also returned when the flag was never set.
        return false;
    }
    
    /**
     * 安排每周推送（逐个安排策略，不一次性安排）
     * @param scheduledTime 计划执行时间
     */
    public void scheduleWeeklyNotification(long scheduledTime) {
        // This public variant arms its alarm at the caller's time, uses request codes offset by
        // 2000, and records the flag and time that isWeeklyNotificationScheduled reads.
        try {
            // 获取每周通知计数
            int weeklyIndex = prefs.getInt(KEY_WEEKLY_NOTIFICATION_COUNT, 0);
            // 映射周循环天数
            int[] weeklyDaysMapping = new int[]{
                2, 9, 16, 23,
                3, 10, 17, 24,
                4, 11, 18, 25,
                5, 12, 19, 26,
                6, 13, 20, 27,
                7, 14, 21, 28,
                8, 15, 22
            };
            // A missing count reads as 0 here, not -1, so this path has no first-run skip. A
            // negative stored count still throws into the catch.
            int baseIndex = weeklyIndex % MAX_WEEKLY_CYCLE;
            // Same lookup as scheduleNextWeeklyNotification. For example, a count of 8 gives
            // baseIndex 1, index 4, and day 3.
            int currentDay = weeklyDaysMapping[baseIndex * 4];  // 每4个索引为一组
            
            // 获取通知内容
            NotificationData notificationData = NotificationContentManager.getWeeklyNotification(currentDay);
            // No flag or time is saved when content is missing.
            if (notificationData == null) {
                Log.e(TAG, "scheduleWeeklyNotification: 获取第" + currentDay + "天的通知内容失败");
                return;
            }
            
            // 构造日期描述
            String dayDescription;
            // The labels follow the same rule as the other weekly scheduler.
            if (baseIndex == 0) {
                dayDescription = "第二天";
            } else if (baseIndex == MAX_WEEKLY_CYCLE - 1) {
                dayDescription = "第一天（第二周）";
            } else {
                dayDescription = "第" + (baseIndex + 2) + "天";
            }
            
            // 创建广播Intent
            Intent intent = new Intent(context, AlarmReceiver.class);
            // Same action as the other weekly scheduler. The different request-code offset keeps
            // the two alarms separate.
            intent.setAction("com.cocos.game.WEEKLY_NOTIFICATION");
            intent.putExtra("notification_type", 1); // 1表示每周通知
            intent.putExtra("notification_title", notificationData.getPushTitle());
            intent.putExtra("notification_message", notificationData.getPushContent());
            intent.putExtra("notification_id", notificationData.getId());
            // Carries the same extras as the other weekly path, minus nothing, so a receiver can
            // treat both alike.
            intent.putExtra("notification_report_id", notificationData.getNotificationId());
            
            // 使用不同范围的请求码，避免冲突
            int requestCode = notificationData.getId() + 2000;
            
            // 创建PendingIntent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // 构造用于显示闹钟提醒界面的 PendingIntent
            String packName = context.getPackageName();
            // Uses the same launcher intent as the other alarms. If it is null, it is passed on
            // without flags.
            Intent showIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
            if (showIntent != null) {
                showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // The 22000 offset keeps this show intent apart from the 11000 range of
            // scheduleNextWeeklyNotification and the fixed code 1 of the daily alarm.
            PendingIntent showPendingIntent = PendingIntent.getActivity(
                    context,
                    22000 + notificationData.getId(),
                    showIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

// 使用 AlarmClockInfo 设置闹钟
            AlarmManager.AlarmClockInfo alarmClockInfo =
                    new AlarmManager.AlarmClockInfo(scheduledTime, showPendingIntent);
            // scheduledTime is used as given. A past time makes the alarm fire right away.
            alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);

            // The flag and time below are saved only after setAlarmClock returns without throwing.
            Log.d(TAG, "scheduleWeeklyNotification: 使用 setAlarmClock 设置闹钟");
            
            // 记录已安排的推送时间
            prefs.edit()
                .putBoolean(KEY_WEEKLY_NOTIFICATION_SCHEDULED, true)
                .putLong(KEY_WEEKLY_NOTIFICATION_TIME, scheduledTime)
                .apply();
            
            // 计算用户友好的时间描述用于日志
            long timeUntil = scheduledTime - System.currentTimeMillis();
            // Same split as in scheduleNextWeeklyNotification. For example, 3,723,000 ms gives 1
            // hour, 2 minutes and 3 seconds.
            long hours = timeUntil / (60 * 60 * 1000);
            long minutes = (timeUntil % (60 * 60 * 1000)) / (60 * 1000);
            long seconds = (timeUntil % (60 * 1000)) / 1000;
            // In test mode only the leftover seconds appear.
            String timeDesc = TEST_MODE ? 
                String.format("%d秒后", seconds) : 
                String.format("%d小时%d分钟后", hours, minutes);
            
            // 记录日志
            String environment = TEST_MODE ? "测试环境" : "正式环境";
            // The log shows the count that was read. The count is not advanced here.
            Log.d(TAG, String.format(
                "\n=== 设置单个每周推送 ===\n" +
                "环境: %s\n" +
                "计数: %d\n" +
                "触发时间: %s\n" +
                "触发时间戳: %d\n" +
                "当前时间戳: %d\n" +
                "请求码: %d\n" +
                "通知ID: %d\n" +
                "对应日期: %d\n" +
                "推送天数: %s\n" +
                "标题: %s\n" +
                "内容: %s",
                environment,
                weeklyIndex,
                timeDesc,
                scheduledTime,
                System.currentTimeMillis(),
                requestCode,
                notificationData.getId(),
                currentDay,
                dayDescription,
                notificationData.getPushTitle(),
                notificationData.getPushContent()
            ));
            
        } catch (Exception e) {
            // A failure after setAlarmClock can leave an alarm armed without the scheduled flag
            // being saved.
            Log.e(TAG, "scheduleWeeklyNotification: 设置每周推送失败: " + e.getMessage(), e);
        }
    }
}
