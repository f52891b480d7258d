/*
 * Receives alarm broadcasts for three kinds of scheduled notification and for a time-point
 * re-check. It shows the notification, then arms the next alarm back to this same receiver, so
 * each kind renews itself. onReceive holds a partial wake lock, checks the action and calls one
 * handler. Each handler shows its text through NotificationHelper, after skipping duplicates of
 * notifications already active, and then schedules the next broadcast. State lives in
 * SharedPreferences: LocalPushTaskPrefs keeps per-task keys ending in the task id, which
 * reconstructTaskOption turns back into an Opt_localPush, and NotificationPrefs keeps the daily
 * index and the weekly counter. For the weekly chain, updateWeeklyNotificationCount must run
 * before scheduleNextWeeklyNotification, because the scheduler reads the counter and the timestamp
 * that the update writes.
 */
package com.lorriria.nt.ability.plugin.push.localpush;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorriria.nt.ability.plugin.push.Plugin_push;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every scheduling helper below builds its broadcast Intent with AlarmReceiver.class as the
 * component, so each alarm it sets is delivered back to onReceive here.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    /**
     * Extra keys for local-push broadcasts: task id, content index, display id, title and message.
     * The daily and weekly intents reuse only the title, message and id keys.
     */
    public static final String LOCAL_PUSH_TASK_ID = "local_push_task_id";
    public static final String LOCAL_PUSH_CONTENT_INDEX = "local_push_content_index";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String NOTIFICATION_MESSAGE = "notification_message";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String LOCAL_PUSH_TYPE = "local_push_type";
    public static final String NOTIFICATION_TYPE = "notification_type";

    /**
     * Values stored under NOTIFICATION_TYPE by the daily and weekly schedulers. onReceive chooses
     * its handler by action string and never reads this extra.
     */
    public static final int TYPE_LOCAL_PUSH = 0;
    public static final int TYPE_WEEKLY = 1;
    public static final int TYPE_DAILY = 2;

    /**
     * A 5000 ms throttle window for checkPermissions, used together with lastPermissionCheckTime
     * and isPermissionCheckingInProgress.
     */
    private static final long PERMISSION_CHECK_INTERVAL = 5000;
    private static final String PREFS_PERMISSION = "PushPermissionPrefs";
    private static final String KEY_PERMISSION_GRANTED = "permission_granted";
    private static final String KEY_PERMISSION_CHECK_DATE = "last_permission_check_date";

    /**
     * Static, so the value is shared by every receiver instance in the process and goes back to 0
     * only when the process restarts.
     */
    private static long lastPermissionCheckTime = 0;

    /**
     * onReceive compares incoming actions with these strings using equals, so a scheduler and this
     * receiver must use the identical constant for a broadcast to reach its handler.
     */
    public static final String ACTION_LOCAL_PUSH_NOTIFICATION = "com.lorriria.nt.ability.LOCAL_PUSH_NOTIFICATION";

    public static final String ACTION_WEEKLY_NOTIFICATION = "com.cocos.game.WEEKLY_NOTIFICATION";

    public static final String ACTION_DAILY_NOTIFICATION = "com.lorriria.nt.ability.DAILY_NOTIFICATION";

    public static final String ACTION_HANDLE_LOCAL_PUSH = "com.lorriria.nt.ability.plugin.ACTION_HANDLE_LOCAL_PUSH";
    public static final String ACTION_HANDLE_WEEKLY_NOTIFICATION = "com.lorriria.nt.ability.plugin.ACTION_HANDLE_WEEKLY_NOTIFICATION";
    public static final String ACTION_HANDLE_DAILY_NOTIFICATION = "com.lorriria.nt.ability.plugin.ACTION_HANDLE_DAILY_NOTIFICATION";

    /**
     * Action of a re-check broadcast that carries a task id and may carry
     * pre_calculated_next_time; handleCheckTimePoints processes it.
     */
    public static final String ACTION_CHECK_TIME_POINTS = "com.lorriria.nt.ability.plugin.push.CHECK_TIME_POINTS";

    // 标记本次会话是否已经检查过权限
    private static boolean hasCheckedPermissionsThisSession = false;

    private static boolean isPermissionCheckingInProgress = false;

    /**
     * Extra key for the report id taken from NotificationData.getNotificationId(). The daily and
     * weekly intents set it next to the display id.
     */
    public static final String NOTIFICATION_REPORT_ID = "notification_report_id";

    /**
     * Millisecond units used for the weekly 24-hour offset and for the time-until text in
     * handleCheckTimePoints. ONE_DAY_MILLIS is 86,400,000, which still fits the int arithmetic on
     * the right side before widening to long.
     */
    private static final long ONE_MINUTE_MILLIS = 60 * 1000;
    private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000;
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Alternate extra names. EXTRA_NOTIFICATION_ID is the same string as NOTIFICATION_ID, so both
     * constants address one extra.
     */
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_CONTENT_INDEX = "content_index";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    /**
     * Handles every alarm: holds a partial wake lock for at most one minute, returns early on API
     * 33+ when notifications are disabled, then calls the handler for the action. Exceptions from
     * any handler are logged here. The finally block releases the lock only if it is still held,
     * because the one-minute timeout may already have released it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取唤醒锁，确保处理通知时设备不会进入休眠
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps only the CPU running, which is enough for the handlers to read
        // preferences, post the notification and set the next alarm.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "ModoPlugin:AlarmReceiverWakeLock");

        // 设置唤醒锁超时时间为1分钟，防止锁一直不释放
        wakeLock.acquire(1 * 60 * 1000L /* 1分钟超时 */);

        try {
            String action = intent.getAction();
            // With no action there is nothing to dispatch on. The finally block below still runs
            // after this return and releases the wake lock.
            if (action == null) {
                Log.e(TAG, "onReceive: Action为空");
                return;
            }

            Log.d(TAG, "onReceive: 接收到广播：" + action);

            // 检查通知权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33+ this return comes before any handler runs. The handler's rescheduling
                // step is therefore also skipped, and no next daily, weekly or local-push alarm is
                // armed from this broadcast.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (!notificationManager.areNotificationsEnabled()) {
                    Log.w(TAG, "onReceive: 通知权限未授予，无法显示通知");
                    return;
                }
            }

            // 处理不同类型的通知
            if (ACTION_LOCAL_PUSH_NOTIFICATION.equals(action)) {
                // 本地推送通知，从Intent中获取系统通知的ID
                String taskId = intent.getStringExtra(LOCAL_PUSH_TASK_ID);
                // Missing int extras default to 0, so an intent without these extras uses
                // notification id 0 and content index 0.
                int contentIndex = intent.getIntExtra(LOCAL_PUSH_CONTENT_INDEX, 0);
                int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
                String title = intent.getStringExtra(NOTIFICATION_TITLE);
                String message = intent.getStringExtra(NOTIFICATION_MESSAGE);
                
                // 检查任务是否已经处理过，并且是否需要重复推送
                SharedPreferences prefs = context.getSharedPreferences("LocalPushTaskPrefs", Context.MODE_PRIVATE);
                // The key is built by string concatenation, so a null taskId reads
                // "task_need_repeat_null". A task with no stored flag counts as repeating.
                boolean needRepeat = prefs.getBoolean("task_need_repeat_" + taskId, true); // 默认需要重复推送
                // handleLocalPushTask writes this flag after the first display of a task that is
                // non-repeating or whose id contains "stamina".
                boolean isProcessed = prefs.getBoolean("task_processed_once_" + taskId, false);
                
                // 特殊处理体力任务，确保它们只推送一次
                boolean isStaminaTask = taskId != null && taskId.contains("stamina");
                
                // 检查任务是否已处理
                if ((!needRepeat && isProcessed) || (isStaminaTask && isProcessed)) {
                    // The skip needs the processed flag plus either no repeat or a stamina id. For
                    // example, a repeating stamina task still shows the first time;
                    // handleLocalPushTask then marks it, and every later alarm for it ends here
                    // without showing anything or rescheduling.
                    Log.d(TAG, "onReceive: 任务 " + taskId + " 是非重复任务或体力任务且已被处理，跳过显示通知");
                    // 已处理的任务不再显示通知，也不再安排下一次推送
                    return;
                }

                // 显示系统通知
                handleLocalPushNotification(context, title, message, notificationId, taskId);
                
                // 处理任务的后续调度
                handleLocalPushTask(context, taskId, contentIndex, notificationId);
            } else if (ACTION_WEEKLY_NOTIFICATION.equals(action)) {
                // 处理每周通知
                handleWeeklyNotification(context, intent);
            } else if (ACTION_DAILY_NOTIFICATION.equals(action)) {
                // 处理每日通知
                handleDailyNotification(context, intent);
            } else if (ACTION_CHECK_TIME_POINTS.equals(action)) {
                // 处理检查时间点的广播
                Log.d(TAG, "onReceive: 收到检查时间点的广播，开始处理");
                handleCheckTimePoints(context, intent);
            } else {
                // An unknown action is only logged. No handler runs, so no alarm is rescheduled
                // from this broadcast.
                Log.w(TAG, "onReceive: 未知的Action: " + action);
            }
        } catch (Exception e) {
            // Catching Exception keeps a failure in one handler from escaping onReceive. Whatever
            // that handler had not yet done, such as arming the next alarm, is lost for this
            // broadcast.
            Log.e(TAG, "onReceive处理广播时发生错误: " + e.getMessage(), e);
            e.printStackTrace();
        } finally {
            // 确保释放唤醒锁
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Bookkeeping after a local push is shown, in a fixed order. First the trigger time is
     * recorded, which also disables non-repeating tasks. Next, non-repeating and stamina tasks are
     * marked processed so the check in onReceive skips them next time. Last, the option is rebuilt
     * from preferences and LocalPushTaskManager schedules the next push. The flags are written
     * before the next alarm can fire, so that alarm sees them.
     */
    private void handleLocalPushTask(Context context, String taskId, int contentIndex, int notificationId) {
        try {
            // 添加详细日志
            Log.d(TAG, "handleLocalPushTask: 处理本地推送任务, taskId=" + taskId + ", contentIndex=" + contentIndex);
            
            // 验证taskId
            if (TextUtils.isEmpty(taskId)) {
                // TextUtils.isEmpty is true for both null and "", so either kind of id stops here
                // before any preference is read or written.
                Log.e(TAG, "handleLocalPushTask: taskId为空");
                return;
            }
            
            // 更新任务的最后触发时间
            updateLastTriggerTime(context, taskId);
            
            // 检查任务是否需要重复推送
            SharedPreferences prefs = context.getSharedPreferences("LocalPushTaskPrefs", Context.MODE_PRIVATE);
            // Read again after updateLastTriggerTime with the same default of true, so a task that
            // has no stored flag is treated as repeating and is not marked processed here.
            boolean needRepeat = prefs.getBoolean("task_need_repeat_" + taskId, true); // 默认需要重复推送
            
            // 更新任务处理状态
            if (!needRepeat) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later read in this process already sees the processed flag.
                SharedPreferences.Editor editor = prefs.edit();
                // 设置为已处理状态，表示已推送过一次
                editor.putBoolean("task_processed_once_" + taskId, true);
                editor.apply();
                Log.d(TAG, "handleLocalPushTask: 任务 " + taskId + " 已标记为已处理的非重复任务");
            }
            
            // 特殊检查：体力任务单独的处理逻辑
            boolean isStaminaTask = taskId != null && taskId.contains("stamina");
            // Stamina tasks get the processed flag even when they are repeating. That is what
            // makes the check in onReceive skip them after their first display. taskId cannot be
            // null at this point because of the empty check above.
            if (isStaminaTask) {
                // 为体力任务添加特殊标记
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("task_processed_once_" + taskId, true);
                editor.apply();
                Log.d(TAG, "handleLocalPushTask: 体力任务 " + taskId + " 已特殊标记为已处理");
            }
            
            // 重建任务选项
            Plugin_push.Opt_localPush option = reconstructTaskOption(context, taskId);
            
            // When reconstruction returns null, no next push is scheduled, so this task's alarm
            // chain stops with the current display.
            if (option != null) {
                // 重新安排下一次任务
                try {
                    // The application context is passed to the singleton so that it does not keep
                    // the receiver's short-lived context.
                    LocalPushTaskManager taskManager = LocalPushTaskManager.getInstance(context.getApplicationContext());
                    taskManager.scheduleNextPush(taskId, option);
                } catch (Exception e) {
                    Log.e(TAG, "安排下一次推送失败", e);
                }
            } else {
                Log.e(TAG, "handleLocalPushTask: 重建任务选项失败，无法安排下一次推送");
            }
        } catch (Exception e) {
            Log.e(TAG, "处理本地推送任务时发生错误", e);
        }
    }

    /**
     * The weekly counter and timestamp are updated first. The intent's title and message are then
     * shown, and the next weekly alarm is set from the values just written. Scheduling runs even
     * when title or content is empty, so the chain continues without a visible notification.
     */
    private void handleWeeklyNotification(Context context, Intent intent) {
        Log.d(TAG, "处理每周通知");
        try {
            // 更新周期通知计数
            updateWeeklyNotificationCount(context);
            
            String title = intent.getStringExtra(NOTIFICATION_TITLE);
            String content = intent.getStringExtra(NOTIFICATION_MESSAGE);
            int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);

            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                handleLocalPushNotification(context, title, content, notificationId);
            }
            
            // 安排下一次每周通知
            scheduleNextWeeklyNotification(context);
        } catch (Exception e) {
            Log.e(TAG, "处理每周通知时发生错误: " + e.getMessage(), e);
        }
    }

    /**
     * Shows the daily text carried by the intent, then arms the alarm for the following day.
     * scheduleNextDailyNotification advances its own index, so no counter step is needed here.
     */
    private void handleDailyNotification(Context context, Intent intent) {
        Log.d(TAG, "处理每日通知");
        try {
            String title = intent.getStringExtra(NOTIFICATION_TITLE);
            String content = intent.getStringExtra(NOTIFICATION_MESSAGE);
            int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);

            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                handleLocalPushNotification(context, title, content, notificationId);
            }
            // Runs whether or not anything was shown, so an empty title or message does not end
            // the daily chain.
            scheduleNextDailyNotification(context);
        } catch (Exception e) {
            Log.e(TAG, "处理每日通知时发生错误: " + e.getMessage(), e);
        }
    }

    /**
     * Adds the current milliseconds modulo 100000 to the data id so that repeated displays of one
     * NotificationData get different ids. For example, id 7 at a time ending in 43210 ms gives
     * 43217. The result is non-positive only for a negative enough id, and then a random id from
     * 10000 to 19999 is used.
     */
    private void showLocalPushNotification(NotificationHelper helper, NotificationData data) {
        try {
            // 添加当前时间戳以确保ID唯一性
            int uniqueId = data.getId() + (int)(System.currentTimeMillis() % 100000);
            
            // 确保ID不会为负数或零
            if (uniqueId <= 0) {
                uniqueId = 10000 + (int)(Math.random() * 10000);
            }

            helper.showDailyNotification(data.getPushTitle(), data.getPushContent(), uniqueId);
            Log.d(TAG, String.format("显示本地推送通知成功: 原始ID=%d, 生成的唯一ID=%d, 标题=%s",
                    data.getId(), uniqueId, data.getPushTitle()));
        } catch (Exception e) {
            Log.e(TAG, "显示本地推送通知失败: " + e.getMessage(), e);
        }
    }

    /**
     * Overload for the daily and weekly paths, which have no task id. Passing null selects the
     * NotificationHelper call that takes no task id.
     */
    private void handleLocalPushNotification(Context context, String title, String content, int notificationId) {
        handleLocalPushNotification(context, title, content, notificationId, null);
    }

    /**
     * Shows a notification only when title and content are non-empty and no active notification of
     * this app has the same id or the exact same title and text. Each failed check returns
     * quietly, so a repeated alarm does not add a second copy to the status bar.
     */
    private void handleLocalPushNotification(Context context, String title, String content, int notificationId, String taskId) {
        try {
            // 验证标题和内容不为空
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                Log.e(TAG, "handleLocalPushNotification: 通知内容不完整，无法显示");
                return;
            }

            // 在显示通知前检查是否已经存在同ID的通知
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                Log.e(TAG, "handleLocalPushNotification: 无法获取NotificationManager");
                return;
            }

            // 检查通知是否在状态栏上已经存在
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            if (activeNotifications != null) {
                for (StatusBarNotification sbn : activeNotifications) {
                    // A matching id ends the method even when the title or text differ. New text
                    // for the same id is therefore not shown while the earlier notification is
                    // still in the status bar.
                    if (sbn.getId() == notificationId) {
                        Log.d(TAG, "handleLocalPushNotification: 已存在相同ID的通知，跳过显示");
                        return;
                    }
                    
                    // 检查是否存在相似内容的通知，防止重复
                    Notification notification = sbn.getNotification();
                    if (notification != null && notification.extras != null) {
                        // "android.title" and "android.text" are the platform's keys for a
                        // notification's content title and text (Notification.EXTRA_TITLE and
                        // EXTRA_TEXT). The empty-string defaults can never equal the non-empty
                        // title and content checked above.
                        String existingTitle = notification.extras.getString("android.title", "");
                        String existingContent = notification.extras.getString("android.text", "");
                        
                        // 如果标题和内容完全相同，也不重复显示
                        if (title.equals(existingTitle) && content.equals(existingContent)) {
                            Log.d(TAG, "handleLocalPushNotification: 已存在相同内容的通知，跳过显示");
                            return;
                        }
                    }
                }
            }

            // 创建通知帮助工具
            NotificationHelper helper = new NotificationHelper(context);
            
            // The variant with a task id is reached only from the local-push branch of onReceive.
            // Both calls pass true as the fourth argument.
            if (taskId != null) {
                // 如果有taskId，使用包含taskId的版本
                helper.showNotification(title, content, notificationId, true, taskId);
                Log.d(TAG, String.format("已显示本地推送通知: ID=%d, 标题=%s, 内容=%s, taskId=%s", notificationId, title, content, taskId));
            } else {
                // 否则使用基本版本方法
                helper.showNotification(title, content, notificationId, true);
                Log.d(TAG, String.format("已显示本地推送通知: ID=%d, 标题=%s, 内容=%s", notificationId, title, content));
            }
        } catch (Exception e) {
            Log.e(TAG, "显示本地推送通知失败: " + e.getMessage(), e);
        }
    }

    /**
     * Returns true on every path. The checks only decide whether the current permission state is
     * read and stored. Early returns come in this order: the manufacturer match, the stored
     * granted flag, the per-process session flag, a stored check date equal to today, and the 5000
     * ms throttle while a check is marked in progress.
     */
    private boolean checkPermissions(Context context) {
        // 特殊设备检测 - 在所有检测前最优先执行
        if (isHuaweiDevice()) {
            Log.d(TAG, "checkPermissions: 检测到华为设备，跳过权限检查");
            return true; // 华为设备特殊处理，直接返回true
        }
        
        // 1. 首先检查SharedPreferences中是否已确认权限已授予
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PERMISSION, Context.MODE_PRIVATE);
        
        // 如果已标记为已授予权限，直接返回true
        if (prefs.getBoolean(KEY_PERMISSION_GRANTED, false)) {
            Log.d(TAG, "checkPermissions: 权限已授予（从SharedPreferences中读取）");
            return true;
        }
        
        // 2. 如果本次会话已经检查过，则不再检查
        if (hasCheckedPermissionsThisSession) {
            // hasCheckedPermissionsThisSession is static, so "session" here means the life of the
            // process. After the first full pass, every later call in the same process returns at
            // this point.
            Log.d(TAG, "checkPermissions: 本次会话已经检查过权限，使用之前的结果");
            return true; // 总是返回true，避免任何阻断
        }
        
        // 3. 检查今天是否已经检查过权限
        String lastCheckDate = prefs.getString(KEY_PERMISSION_CHECK_DATE, "");
        // The date is formatted as yyyy-MM-dd in the default time zone, so the once-a-day rule
        // rolls over at local midnight. A check late in the evening and one just after midnight
        // count as different days.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        
        // 如果今天已经检查过权限，则不再重复检查
        if (lastCheckDate.equals(today)) {
            Log.d(TAG, "checkPermissions:, 今天已经检查过权限，不再重复检查");
            hasCheckedPermissionsThisSession = true;
            return true; // 总是返回true
        }
        
        // 4. 检查当前时间距离上次检查是否超过了间隔时间
        long currentTime = System.currentTimeMillis();
        // Throttles only while a previous check is still flagged as in progress and began less
        // than 5000 ms ago. For example, a call 3000 ms after the last start returns here, and a
        // call at 6000 ms goes on.
        if (isPermissionCheckingInProgress && (currentTime - lastPermissionCheckTime < PERMISSION_CHECK_INTERVAL)) {
            Log.d(TAG, "checkPermissions: 权限检查过于频繁，使用之前的检查结果");
            return true; // 总是返回true
        }
        
        // 5. 执行检查（仅记录结果，但不影响返回值）
        isPermissionCheckingInProgress = true;
        lastPermissionCheckTime = currentTime;
        hasCheckedPermissionsThisSession = true;
        
        // 更新检查日期
        prefs.edit().putString(KEY_PERMISSION_CHECK_DATE, today).apply();
        
        try {
            // 记录通知权限状态
            boolean hasNotificationPermission = true;
            // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so the default of true
            // stands.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                hasNotificationPermission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            }
            
            // 记录准确闹钟权限状态
            boolean hasExactAlarmPermission = true;
            // canScheduleExactAlarms exists from API 31. Its result only appears in the log below
            // and is not stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                hasExactAlarmPermission = alarmManager.canScheduleExactAlarms();
            }
            
            // 记录通知权限的授予状态
            prefs.edit().putBoolean(KEY_PERMISSION_GRANTED, hasNotificationPermission).apply();
            
            Log.d(TAG, String.format("checkPermissions: 通知权限=%b, 闹钟权限=%b", 
                    hasNotificationPermission, hasExactAlarmPermission));
        } catch (Exception e) {
            // 发生异常也不影响流程
            Log.e(TAG, "checkPermissions: 检查权限时发生异常: " + e.getMessage(), e);
            isPermissionCheckingInProgress = false;
        }
        
        // 始终返回true，不阻断任务执行
        return true;
    }
    
    // 检测华为设备的方法
    private boolean isHuaweiDevice() {
        // Lower-cases Build.MANUFACTURER and matches two brand substrings. Build.MODEL is read
        // only for the log line.
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        boolean isHuawei = manufacturer != null && 
                (manufacturer.toLowerCase().contains("huawei") || manufacturer.toLowerCase().contains("honor"));
        
        if (isHuawei) {
            Log.d(TAG, "isHuaweiDevice: 检测到华为设备, 制造商: " + manufacturer + ", 型号: " + model);
        }
        
        return isHuawei;
    }

    /**
     * 更新任务的最后触发时间
     */
    private void updateLastTriggerTime(Context context, String taskId) {
        // For a non-repeating task this also writes task_enabled_ as false. handleCheckTimePoints
        // reads that key, with a default of false, to ignore later re-check broadcasts for the
        // task. The previous trigger time is read before being overwritten only for logging; 0
        // means the task never triggered.
        try {
            SharedPreferences prefs = context.getSharedPreferences("LocalPushTaskPrefs", Context.MODE_PRIVATE);
            
            // 检查任务是否不需要重复
            boolean needRepeat = prefs.getBoolean("task_need_repeat_" + taskId, true);
            
            if (!needRepeat) {
                // 这是一次性任务，把它的状态设置为已完成
                Log.d(TAG, "updateLastTriggerTime: 任务 " + taskId + " 设置为不重复，禁用该任务");
                SharedPreferences.Editor editor = prefs.edit();
                
                editor.putBoolean("task_enabled_" + taskId, false);
                editor.apply();
            }
            
            long now = System.currentTimeMillis();
            long lastTime = prefs.getLong("task_last_trigger_time_" + taskId, 0);
            
            // 更新最后触发时间
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("task_last_trigger_time_" + taskId, now);
            editor.apply();
            
            Log.d(TAG, String.format("updateLastTriggerTime: 更新最后触发时间: %s → %s", 
                    formatTime(lastTime), formatTime(now)));
        } catch (Exception e) {
            Log.e(TAG, "updateLastTriggerTime: 更新最后触发时间时出错: " + e.getMessage(), e);
        }
    }

    /**
     * 格式化时间戳为可读时间字符串
     */
    private String formatTime(long timestamp) {
        // Non-positive timestamps, including the 0 default for a missing key, print a placeholder
        // instead of a date near the 1970 epoch.
        if (timestamp <= 0) {
            return "未设置";
        }
        
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    /**
     * Rebuilds an Opt_localPush from the task_*_<taskId> keys so a task can be rescheduled from a
     * broadcast with nothing held in memory. It accepts the cd time stored as float or as int, and
     * time points stored in several shapes, and falls back to defaults instead of failing. It
     * returns null only for a null context or id, or for an exception outside the inner handlers.
     */
    public static Plugin_push.Opt_localPush reconstructTaskOption(Context context, String taskId) {
        try {
            if (context == null || taskId == null) {
                Log.e(TAG, "reconstructTaskOption: 上下文或任务ID为空");
                return null;
            }

            // 获取任务相关的SharedPreferences
            SharedPreferences prefs = context.getSharedPreferences("LocalPushTaskPrefs", Context.MODE_PRIVATE);
            if (prefs == null) {
                Log.e(TAG, "reconstructTaskOption: 无法获取SharedPreferences");
                return null;
            }
            
            // 从SharedPreferences读取必要信息
            String timePointsJson = prefs.getString("task_time_points_" + taskId, "[]");
            boolean isRandom = prefs.getBoolean("task_is_random_" + taskId, false);
            boolean needRepeat = prefs.getBoolean("task_need_repeat_" + taskId, true);
            
            // 修改CD时间读取逻辑，处理int和float两种情况
            float cdTime;
            try {
                // getFloat throws ClassCastException when the key holds an Integer, which sends
                // values stored as int to the outer catch. A stored float of 0 or less, or a
                // missing key, goes to the inner branch instead.
                cdTime = prefs.getFloat("task_cd_time_" + taskId, 0);
                if (cdTime <= 0) {
                    try {
                        // 尝试使用旧的整数格式
                        if (prefs.contains("task_cd_time_" + taskId)) {
                            // Reading the raw map value avoids the typed getter. For example, a
                            // stored Float of 0.0 is kept as 0, and a missing key gives 24 hours.
                            Object rawValue = prefs.getAll().get("task_cd_time_" + taskId);
                            if (rawValue instanceof Integer) {
                                cdTime = (Integer)rawValue;
                                Log.d(TAG, String.format("reconstructTaskOption: 从旧整数格式获取到CD时间: %d小时", 
                                        (Integer)rawValue));
                            } else if (rawValue instanceof Float) {
                                cdTime = (Float)rawValue;
                                Log.d(TAG, String.format("reconstructTaskOption: 从float格式获取到CD时间: %.2f小时", cdTime));
                            } else {
                                // 使用正式默认值
                                cdTime = 24;
                                Log.w(TAG, "reconstructTaskOption: CD时间类型不匹配，使用默认值24小时，原始类型: " + 
                                        (rawValue != null ? rawValue.getClass().getSimpleName() : "null"));
                            }
                        } else {
                            // 使用正式默认值
                            cdTime = 24;
                            Log.d(TAG, "reconstructTaskOption: CD时间键不存在，使用默认值24小时");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reconstructTaskOption: 读取CD时间失败，使用默认值24小时: " + e.getMessage());
                        cdTime = 24;
                    }
                }
            } catch (Exception e) {
                // The default is set first, so any type other than Integer or Float, or a failure
                // in this block, leaves 24. For example, an Integer 12 stored by an older writer
                // becomes 12.0f.
                cdTime = 24;
                
                // 以float读取失败时，尝试从不同类型读取以作为后备方案
                try {
                    if (prefs.contains("task_cd_time_" + taskId)) {
                        Object value = prefs.getAll().get("task_cd_time_" + taskId);
                        if (value instanceof Integer) {
                            cdTime = (Integer)value;
                            Log.d(TAG, String.format("reconstructTaskOption: 异常处理中从整数格式获取到CD时间: %d小时", 
                                    (Integer)value));
                        } else if (value instanceof Float) {
                            cdTime = (Float)value;
                            Log.d(TAG, String.format("reconstructTaskOption: 异常处理中从float格式获取到CD时间: %.2f小时", cdTime));
                        } else {
                            Log.w(TAG, "reconstructTaskOption: 异常处理中CD时间类型不匹配，使用默认值24小时");
                        }
                    } else {
                        Log.d(TAG, "reconstructTaskOption: 异常处理中CD时间键不存在，使用默认值24小时");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "reconstructTaskOption: 所有CD时间读取方式都失败，使用默认值24小时: " + ex.getMessage());
                }
            }
            
            // 读取自定义参数和时间信息
            String extraParamsJson = prefs.getString("task_extra_params_" + taskId, "{}");
            prefs.getLong("task_start_time_" + taskId, 0);
            prefs.getLong("task_expire_time_" + taskId, 0);
            // Used only in the configuration log below.
            int contentCount = prefs.getInt("task_content_count_" + taskId, 0);
            
            // 初始化选项对象
            Plugin_push.Opt_localPush option = new Plugin_push.Opt_localPush();
            option.pushId = taskId;
            option.isRandom = isRandom;
            option.needRepeat = needRepeat;
            option.cdTime = cdTime;
            
            // 设置默认时间点，确保即使解析失败也有值
            option.timePoints = new String[]{"12:00", "18:00", "21:00"};
            
            // 创建一个Gson实例用于解析时间点
            Gson gson = new Gson();
            
            // 增强错误处理与多格式支持的时间点解析
            try {
                // Only the exact text "[]" takes this branch. A spaced "[ ]" goes to the bracket
                // branch and also ends as an empty array.
                if (timePointsJson == null || timePointsJson.isEmpty() || timePointsJson.equals("[]")) {
                    Log.w(TAG, "reconstructTaskOption: 时间点JSON为空");
                    option.timePoints = new String[0]; // 设置为空数组
                } else {
                    try {
                        // 去除空格后判断格式，JSON解析仍使用原始字符串
                        String trimmedJson = timePointsJson.trim();
                        
                        // 尝试处理几种可能的格式
                        if (trimmedJson.startsWith("[") && trimmedJson.endsWith("]")) {
                            // 标准JSON数组格式，处理时确保可以处理字符串数组(如["22", "23"])或者数字数组(如[22, 23])
                            try {
                                // 尝试解析为字符串数组
                                String[] parsedTimePoints = gson.fromJson(timePointsJson, String[].class);
                                // Bracketed input is parsed as String[] first. A result that is
                                // parsed but empty also ends as an empty array.
                                if (parsedTimePoints != null && parsedTimePoints.length > 0) {
                                    option.timePoints = parsedTimePoints;
                                } else {
                                    // 解析结果为空，使用空数组
                                    Log.w(TAG, "reconstructTaskOption: 解析后的时间点数组为空，返回空数组");
                                    option.timePoints = new String[0];
                                }
                            } catch (Exception e) {
                                // 字符串数组解析失败，尝试解析为整数数组
                                try {
                                    // Reached only when the String[] parse threw. Each integer
                                    // becomes an hour-only time, for example [9, 21] gives 9:00
                                    // and 21:00. A null or empty int array sets the IMMEDIATE_PUSH
                                    // marker instead.
                                    int[] tempIntPoints = gson.fromJson(timePointsJson, int[].class);
                                    if (tempIntPoints != null && tempIntPoints.length > 0) {
                                        // 将整数数组转换为时间格式 (22 → "22:00")
                                        String[] formattedPoints = new String[tempIntPoints.length];
                                        for (int i = 0; i < tempIntPoints.length; i++) {
                                            formattedPoints[i] = tempIntPoints[i] + ":00";
                                        }
                                        option.timePoints = formattedPoints;
                                        Log.d(TAG, "reconstructTaskOption: 将整型数组转换为时间格式");
                                    } else {
                                        // 特殊处理数组为空(0)的情况，使用立即推送标记
                                        Log.w(TAG, "reconstructTaskOption: 整型数组为空，使用立即推送标记");
                                        option.timePoints = new String[]{"IMMEDIATE_PUSH"};
                                    }
                                } catch (Exception ex) {
                                    // 所有解析尝试都失败，记录错误
                                    Log.e(TAG, "reconstructTaskOption: 无法解析为整型数组: " + ex.getMessage());
                                    // Rethrowing the String[] exception sends control to the outer
                                    // catch, which tries the comma split on the raw text.
                                    throw e; // 抛出原异常
                                }
                            }
                        } else if (trimmedJson.matches("^\\d+$")) {
                            // 单个数字格式，如"22"，自动添加:00
                            String timePointStr = trimmedJson + ":00";
                            // Bare digits are taken as an hour with zero minutes, for example 8
                            // becomes 8:00.
                            option.timePoints = new String[]{timePointStr};
                            Log.d(TAG, "reconstructTaskOption: 单个数字时间点，自动添加分钟: " + timePointStr);
                        } else if (trimmedJson.matches("^\"\\d+\"$")) {
                            // 带引号的单个数字格式，如"22"，自动添加:00
                            String cleanedTimeStr = trimmedJson.replaceAll("\"", "");
                            // replaceAll strips every double quote, so a quoted 7 becomes 7:00.
                            String timePointStr = cleanedTimeStr + ":00";
                            option.timePoints = new String[]{timePointStr};
                            Log.d(TAG, "reconstructTaskOption: 带引号的单个数字时间点，自动添加分钟: " + timePointStr);
                        } else if (trimmedJson.matches("^\\d+:\\d+$")) {
                            // 已经是格式化的时间点，如"22:00"
                            option.timePoints = new String[]{trimmedJson};
                            Log.d(TAG, "reconstructTaskOption: 已格式化的时间点: " + trimmedJson);
                        } else if (trimmedJson.matches("^\"\\d+:\\d+\"$")) {
                            // 带引号的格式化时间点，如"22:00"
                            String cleanedTimeStr = trimmedJson.replaceAll("\"", "");
                            option.timePoints = new String[]{cleanedTimeStr};
                            Log.d(TAG, "reconstructTaskOption: 带引号的格式化时间点: " + cleanedTimeStr);
                        } else {
                            // 尝试按照标准的JSON数组解析
                            try {
                                // Any other shape gets one more String[] attempt. An empty result
                                // is turned into an exception so that the fallbacks in the catch
                                // run.
                                String[] tempPoints = gson.fromJson(timePointsJson, String[].class);
                                if (tempPoints != null && tempPoints.length > 0) {
                                    option.timePoints = tempPoints;
                                } else {
                                    throw new Exception("解析后的数组为空");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "reconstructTaskOption: 标准解析失败，尝试备用方法: " + e.getMessage());
                                
                                // 检查是否可能是带逗号的字符串
                                if (timePointsJson.contains(",")) {
                                    // Splitting the raw text keeps any spaces, quotes or brackets
                                    // around each piece, for example 9:00, 21:00 gives 9:00 and "
                                    // 21:00". Text that is only commas splits to nothing and
                                    // leaves the defaults.
                                    String[] tempPoints = timePointsJson.split(",");
                                    if (tempPoints.length > 0) {
                                        option.timePoints = tempPoints;
                                        Log.d(TAG, "reconstructTaskOption: 使用逗号分隔方式解析时间点成功");
                                    }
                                } else {
                                    // 无法解析，使用单一字符串
                                    option.timePoints = new String[]{timePointsJson};
                                    Log.d(TAG, "reconstructTaskOption: 使用单一时间点: " + timePointsJson);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Reached mainly through the rethrow in the integer-array path. It applies
                        // the same comma-or-single fallback to the untrimmed text.
                        Log.e(TAG, "reconstructTaskOption: 解析时间点JSON失败: " + e.getMessage(), e);
                        
                        // 尝试最后的备用方案
                        try {
                            if (timePointsJson.contains(",")) {
                                String[] tempPoints = timePointsJson.split(",");
                                if (tempPoints.length > 0) {
                                    option.timePoints = tempPoints;
                                    Log.d(TAG, "reconstructTaskOption: 使用逗号分隔方式解析时间点成功");
                                }
                            } else {
                                option.timePoints = new String[]{timePointsJson};
                                Log.d(TAG, "reconstructTaskOption: 使用单一时间点: " + timePointsJson);
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "reconstructTaskOption: 备用解析方式也失败: " + ex.getMessage(), ex);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "reconstructTaskOption: 解析时间点总体失败: " + e.getMessage(), e);
            }
            
            // 解析额外参数
            try {
                // Values are read into a String-to-String map. A nested object as a value makes
                // the parse throw, and the catch below then leaves an empty map.
                if (extraParamsJson != null && !extraParamsJson.isEmpty() && !extraParamsJson.equals("{}")) {
                    Map<String, String> extraParams = gson.fromJson(extraParamsJson, new TypeToken<Map<String, String>>(){}.getType());
                    if (extraParams != null) {
                        option.extraParams = extraParams;
                    } else {
                        option.extraParams = new HashMap<>();
                        Log.w(TAG, "reconstructTaskOption: 解析后的自定义参数为空，初始化为空Map");
                    }
                } else {
                    option.extraParams = new HashMap<>();
                    Log.d(TAG, "reconstructTaskOption: 自定义参数JSON为空，初始化为空Map");
                }
            } catch (Exception e) {
                Log.e(TAG, "reconstructTaskOption: 解析自定义参数失败: " + e.getMessage(), e);
                option.extraParams = new HashMap<>();
            }
            
            // 记录详细日志
            boolean testMode = LocalPushTaskManager.TEST_MODE;
            String timeUnit = testMode ? "分钟" : "小时";
            
            if (testMode) {
                // 测试模式下日志中的CD时间按15分钟显示
                cdTime = 15f;
            }
            
            // 安全地记录时间点数组长度
            int timePointsLength = 0;
            // Counts entries whether the field holds a String array, any other object array or a
            // List. Any other type is logged and counts as 0.
            try {
                if (option.timePoints != null) {
                    // 根据不同的数据类型计算长度
                    if (option.timePoints instanceof String[]) {
                        timePointsLength = ((String[]) option.timePoints).length;
                    } else if (option.timePoints instanceof Object[]) {
                        timePointsLength = ((Object[]) option.timePoints).length;
                    } else if (option.timePoints instanceof List) {
                        timePointsLength = ((List<?>) option.timePoints).size();
                    } else {
                        Log.w(TAG, "reconstructTaskOption: timePoints不是支持的数组类型: " + option.timePoints.getClass().getName());
                        // 保持0长度
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "reconstructTaskOption: 获取时间点长度失败: " + e.getMessage(), e);
                // 使用0作为默认值
            }
            
            Log.d(TAG, String.format("reconstructTaskOption: 任务=%s, 配置信息:", taskId));
            Log.d(TAG, String.format(" - 模式: %s", (testMode ? "测试模式" : "正式模式")));
            Log.d(TAG, String.format(" - CD时间: %.1f%s", cdTime, timeUnit));
            Log.d(TAG, String.format(" - 时间点JSON: %s", timePointsJson));
            Log.d(TAG, String.format(" - 时间点数组长度: %d", timePointsLength));
            Log.d(TAG, String.format(" - 随机内容: %b", option.isRandom));
            Log.d(TAG, String.format(" - 内容数量: %d", contentCount));
            Log.d(TAG, String.format(" - 重复推送: %b (true=重复推送, false=只推一次)", option.needRepeat));
            
            return option;
        } catch (Exception e) {
            Log.e(TAG, "reconstructTaskOption: 重建任务参数失败: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 更新周期通知计数
     * 采用简单明了的方式，只使用一个计数器，通过取模计算出当前发送的是第几轮对应的第几天推广通知
     * @param context 上下文
     */
    public static void updateWeeklyNotificationCount(Context context) {
        // A stored -1 marks the first run. After that the counter cycles 0 to 6, for example 5, 6,
        // 0. The timestamp written alongside is the base that scheduleNextWeeklyNotification adds
        // 24 hours to, so this must run first.
        try {
            SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);

            // 获取上次使用的计数，首次运行时为-1，表示尚未初始化
            int lastCount = prefs.getInt("weekly_notification_count", -1);

            // 初始化为0表示立即发送第二天的通知
            int nextCount;
            if (lastCount == -1) {
                // 首次运行，设置为0
                nextCount = 0;
                Log.d(TAG, "首次运行，设置周期计数为 0，下次将发送第二天的通知");
            } else {
                // 递增计数并按7天循环
                nextCount = (lastCount + 1) % 7;
            }

            // 记录当前时间戳，用于精确计算24小时后的通知时间
            long currentTime = System.currentTimeMillis();
            prefs.edit()
                    .putInt("weekly_notification_count", nextCount)
                    .putLong("last_weekly_notification_time", currentTime) // 记录上次发送通知的时间
                    .apply();

            // 计算当前一轮中第几天
            int dayInCycle = nextCount % 7;
            // Counter 0 describes day 2, counters 1 to 5 describe days 3 to 7, and 6 describes day
            // 1 of the second week; for example, counter 3 prints day 5. nextCount is already
            // below 7, so the extra modulo leaves it unchanged.
            String dayInfo = dayInCycle != 0
                    ? dayInCycle != 6 ? "第" + (dayInCycle + 2) + "天" : "第一天（第二周）"
                    : "第二天";

            Log.d(TAG, String.format("\n=== 更新周期计数 ===\n" +
                            "当前计数: %d\n" +
                            "下次通知: %s\n" +
                            "计数时间: %d",
                    nextCount, dayInfo, currentTime));
        } catch (Exception e) {
            Log.e(TAG, "更新周期计数失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置下一条每日通知
     */
    public static void scheduleNextDailyNotification(Context context) {
        // The stored index is advanced before use, so the first call after install uses index 1,
        // and 0 is used only after wrapping (14 goes to 0). The index selects one of positions 0
        // to 14 in NotificationContentManager.getDailyNotification.
        try {
            SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
            
            // 获取并更新当前索引
            int currentIndex = prefs.getInt("daily_notification_index", 0);
            int nextIndex = (currentIndex + 1) % 15;
            prefs.edit().putInt("daily_notification_index", nextIndex).apply();

            // 获取通知数据
            NotificationData notification = NotificationContentManager.getDailyNotification(nextIndex);

            // 创建广播意图
            Intent intent = new Intent(context, AlarmReceiver.class);
            // The explicit component and this action send the alarm to the
            // ACTION_DAILY_NOTIFICATION branch of onReceive, which calls back into this method and
            // so keeps the chain going.
            intent.setAction(ACTION_DAILY_NOTIFICATION);
            intent.putExtra(NOTIFICATION_TYPE, TYPE_DAILY);
            intent.putExtra(NOTIFICATION_TITLE, notification.getPushTitle());
            intent.putExtra(NOTIFICATION_MESSAGE, notification.getPushContent());
            intent.putExtra(NOTIFICATION_ID, notification.getId());
            // 添加通知报告ID
            intent.putExtra(NOTIFICATION_REPORT_ID, notification.getNotificationId());
            // 添加时间戳以区分不同时间安排的通知
            intent.putExtra("timestamp", System.currentTimeMillis());

            // 生成唯一的PendingIntent requestCode
            int requestCode = notification.getId() + (int) (System.currentTimeMillis() % 100000);
            // 确保requestCode为正数
            if (requestCode <= 0) {
                // The request code is the id plus the current milliseconds modulo 100000, for
                // example id 3 at a time ending in 50000 ms gives 50003. A non-positive result is
                // replaced by a random code from 10000 to 19999. Because the code changes from
                // call to call, each call creates a separate PendingIntent instead of updating the
                // previous one.
                requestCode = 10000 + (int) (Math.random() * 10000);
            }

            // 创建PendingIntent
            PendingIntent alarmIntent = PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // 设置闹钟：明天18点
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Always the next calendar day at 18:00:00.000 in the default time zone, whatever the
            // current hour. A call at 09:00 still targets 18:00 tomorrow, not today. Calendar.add
            // carries over month and year ends.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 18);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long triggerTime = calendar.getTimeInMillis();
            
            // 创建点击意图
            String targetPackage = context.getPackageName();
            Log.e("pushy"," targetPackage = " + targetPackage );
            // This package's launch intent becomes the alarm clock's show intent, which opens when
            // the user taps the upcoming alarm in system UI. getLaunchIntentForPackage returns
            // null when the package has no launcher activity.
            Intent intentF = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
            if (intentF != null) {
                intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PendingIntent showOperation = PendingIntent.getActivity(
                    context,
                    requestCode + 10000, // 确保ShowIntent的requestCode不同
                    intentF, 
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            
            // setAlarmClock sets an exact alarm that also fires in device idle mode and is shown
            // to the user as an upcoming alarm. The broadcast PendingIntent is what reaches
            // onReceive.
            alarmManager.setAlarmClock(
                    new AlarmManager.AlarmClockInfo(triggerTime,showOperation), 
                    alarmIntent);

            // NotificationScheduler.TEST_MODE only chooses the logged label; the trigger time
            // above is computed the same way in both cases.
            Log.d(TAG, String.format("\n=== 设置下一条每日通知 ===\n" +
                            "索引: %d\n" +
                            "通知ID: %d\n" +
                            "唯一请求码: %d\n" +
                            "触发时间: %s",
                    nextIndex,
                    notification.getId(),
                    requestCode,
                    NotificationScheduler.TEST_MODE ? "30秒后" : "明天18点"));
        } catch (Exception e) {
            Log.e(TAG, "设置下一条每日通知失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置下一条每周通知
     * 每24小时触发一次，逐天显示不同通知
     *
     * @param context 上下文
     */
    public static void scheduleNextWeeklyNotification(Context context) {
        // Reads the counter written by updateWeeklyNotificationCount, or 0 if it was never
        // written, to pick that day's content. The alarm goes 24 hours after the last weekly time,
        // or after the first install time when no weekly time is stored. If that moment has
        // passed, it moves to now plus 24 hours.
        try {
            SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);

            // 获取当前计数
            int currentCount = prefs.getInt("weekly_notification_count", 0);
            Log.d(TAG, "scheduleNextWeeklyNotification: 当前计数=" + currentCount);

            // 根据当前计数选择本次通知使用的天数（取每行第一个值）
            int[][] weekDays = {
                    {2, 9, 16, 23},
                    {3, 10, 17, 24},
                    {4, 11, 18, 25},
                    {5, 12, 19, 26},
                    {6, 13, 20, 27},
                    {7, 14, 21, 28},
                    {8, 15, 22}
            };

            // Only the first column of weekDays is read, so targetDay runs from 2 to 8. For
            // example, counter 3 selects row 3 and day 5, and counter 6 selects day 8.
            int dayIndex = currentCount % 7;
            int targetDay = weekDays[dayIndex][0];

            Log.d(TAG, String.format("scheduleNextWeeklyNotification: 计算通知日期 - 当前计数=%d, 天数索引=%d, 使用天数=%d",
                    currentCount, dayIndex, targetDay));

            // 使用计算出的天数获取通知内容
            NotificationData notification = NotificationContentManager.getWeeklyNotification(targetDay);
            // A null lookup returns without setting any alarm, which ends the weekly chain until
            // some other caller schedules it again.
            if (notification == null) {
                Log.e(TAG, "获取下一条每周通知失败，周期：" + dayIndex + "，天数：" + targetDay);
                return;
            }

            // 构建日期描述
            String dayInfo = dayIndex != 0
                    ? dayIndex != 6 ? "第" + (dayIndex + 2) + "天" : "第一天（第二周）"
                    : "第二天";

            // 创建广播意图
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction(ACTION_WEEKLY_NOTIFICATION);
            intent.putExtra(NOTIFICATION_TYPE, TYPE_WEEKLY);
            intent.putExtra(NOTIFICATION_TITLE, notification.getPushTitle());
            intent.putExtra(NOTIFICATION_MESSAGE, notification.getPushContent());
            intent.putExtra(NOTIFICATION_ID, notification.getId());
            intent.putExtra(NOTIFICATION_REPORT_ID, notification.getNotificationId());
            intent.putExtra("timestamp", System.currentTimeMillis());

            // Weekly codes add 1000 to the id plus the current milliseconds modulo 100000. For
            // example, id 4 at a time ending in 12000 ms gives 13004. A non-positive result falls
            // back to a random code from 20000 to 29999.
            int requestCode = 1000 + notification.getId() + (int) (System.currentTimeMillis() % 100000);
            if (requestCode <= 0) {
                requestCode = 20000 + (int) (Math.random() * 10000);
            }

            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // 获取上次通知时间，用于计算下一次通知时间（24小时后）
            long lastNotificationTime = prefs.getLong("last_weekly_notification_time", 0);
            long nextTime;

            // When called from handleWeeklyNotification, the counter update has just stored the
            // current time, so this works out to about now plus 24 hours.
            if (lastNotificationTime > 0) {
                // 计算上次通知24小时(1天)后的时间
                nextTime = lastNotificationTime + ONE_DAY_MILLIS;
                Log.d(TAG, "scheduleNextWeeklyNotification: 使用上次通知时间24小时后");
            } else {
                // 首次安装时，使用安装时间+24小时
                long installTime = prefs.getLong("first_install_time", 0);
                // first_install_time is written the first time this branch runs, so later calls
                // made before any weekly display reuse the same base.
                if (installTime == 0) {
                    installTime = System.currentTimeMillis();
                    prefs.edit().putLong("first_install_time", installTime).apply();
                    Log.d(TAG, "scheduleNextWeeklyNotification: 首次记录安装时间");
                }
                // 在安装24小时后触发通知
                nextTime = installTime + ONE_DAY_MILLIS;
                Log.d(TAG, "scheduleNextWeeklyNotification: 使用首次安装时间24小时后");
            }
            
            // If the base is stale, for example the app went unused for three days after install,
            // the computed time lies in the past and is replaced with now plus 24 hours.
            long currentTime = System.currentTimeMillis();
            
            // 确保触发时间在未来
            if (nextTime <= currentTime) {
                // 如果计算的时间已过，就设置为当前时间+24小时
                nextTime = currentTime + ONE_DAY_MILLIS;
                Log.d(TAG, "scheduleNextWeeklyNotification: 计算的触发时间已过，设置为当前时间24小时后");
            }

            // 使用AlarmClock确保精确性
            String targetPackage = context.getPackageName();
            Intent intentF = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
            if (intentF != null) {
                intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PendingIntent showOperation = PendingIntent.getActivity(
                    context,
                    requestCode + 20000, // 确保ShowIntent的requestCode不同
                    intentF,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            
            alarmManager.setAlarmClock(
                    new AlarmManager.AlarmClockInfo(nextTime, showOperation), 
                    pendingIntent);
            
            Log.d(TAG, "scheduleNextWeeklyNotification: 使用setAlarmClock设置闹钟");

            Log.d(TAG, String.format("\n=== 设置下一条每周通知 ===\n" +
                            "计数: %d\n" +
                            "天数: %s(%d)\n" +
                            "通知ID: %d\n" +
                            "唯一请求码: %d\n" +
                            "触发时间: %s",
                    currentCount,
                    dayInfo,
                    targetDay,
                    notification.getId(),
                    requestCode,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(nextTime))));
        } catch (Exception e) {
            Log.e(TAG, "设置下一条每周通知失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Re-arms a local push task at its next time point. The task must be enabled, and
     * task_enabled_ defaults to false, so a task with no stored flag is ignored. It uses the task
     * manager's own reconstructTaskOption, not the static one in this class. It keeps a
     * pre-calculated time from the intent only while that time is still in the future, otherwise
     * asks findNearestTimePoint, and passes the chosen time to scheduleFirstPushWithTime.
     */
    private void handleCheckTimePoints(Context context, Intent intent) {
        try {
            // 从Intent中获取任务ID
            String taskId = intent.getStringExtra(LOCAL_PUSH_TASK_ID);
            if (TextUtils.isEmpty(taskId)) {
                Log.e(TAG, "handleCheckTimePoints: 任务ID为空");
                return;
            }
            
            Log.d(TAG, "handleCheckTimePoints: 收到检查时间点的广播，任务ID: " + taskId);
            
            // 获取任务管理器
            LocalPushTaskManager taskManager = LocalPushTaskManager.getInstance(context);
            
            // 检查任务是否启用
            SharedPreferences prefs = context.getSharedPreferences("LocalPushTaskPrefs", Context.MODE_PRIVATE);
            // updateLastTriggerTime writes false here for a non-repeating task after it fires, so
            // later re-check broadcasts for that task stop at this point.
            boolean enabled = prefs.getBoolean("task_enabled_" + taskId, false);
            
            if (!enabled) {
                Log.d(TAG, "handleCheckTimePoints: 任务 " + taskId + " 已禁用，不处理");
                return;
            }
            
            // 重建任务选项
            Plugin_push.Opt_localPush option = taskManager.reconstructTaskOption(context, taskId);
            if (option == null) {
                Log.e(TAG, "handleCheckTimePoints: 重建任务选项失败");
                return;
            }
            
            Log.d(TAG, "handleCheckTimePoints: 重建任务选项成功，时间点: " + 
                    Arrays.toString(option.getStandardTimePoints()));
            
            // 找出下一个最近的时间点
            long now = System.currentTimeMillis();
            
            // 检查是否有预先计算的下一个时间点
            long nearestTimePoint;
            if (intent.hasExtra("pre_calculated_next_time")) {
                // A stored 0 or any time not after now counts as expired and is recomputed just
                // below.
                nearestTimePoint = intent.getLongExtra("pre_calculated_next_time", 0);
                
                // 如果预计算的时间点已经过期，重新计算
                if (nearestTimePoint <= now) {
                    Log.d(TAG, "handleCheckTimePoints: 预先计算的时间点已过期，重新计算");
                    nearestTimePoint = taskManager.findNearestTimePoint(now, option.getStandardTimePoints());
                } else {
                    Log.d(TAG, "handleCheckTimePoints: 使用预先计算的时间点");
                }
            } else {
                // 计算下一个最近的时间点
                nearestTimePoint = taskManager.findNearestTimePoint(now, option.getStandardTimePoints());
                Log.d(TAG, "handleCheckTimePoints: 未找到预先计算的时间点，重新计算");
            }
            
            Log.d(TAG, String.format("handleCheckTimePoints: 找到下一个时间点: %s", 
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(nearestTimePoint))));
            
            // 计算距离下一个时间点的时间间隔
            long timeUntilNextPoint = nearestTimePoint - now;
            String timeUntilText;
            // For example, 5,400,000 ms reads as 1 hour 30 minutes, and 26 hours 5 minutes reads
            // as 1 day 2 hours 5 minutes.
            if (timeUntilNextPoint < ONE_HOUR_MILLIS) {
                // Under one hour only whole minutes are shown, and they are truncated, so 59,999
                // ms prints 0 minutes.
                timeUntilText = (timeUntilNextPoint / ONE_MINUTE_MILLIS) + "分钟后";
            } else if (timeUntilNextPoint < ONE_DAY_MILLIS) {
                timeUntilText = String.format("%d小时%d分钟后", 
                        timeUntilNextPoint / ONE_HOUR_MILLIS,
                        (timeUntilNextPoint % ONE_HOUR_MILLIS) / ONE_MINUTE_MILLIS);
            } else {
                timeUntilText = String.format("%d天%d小时%d分钟后", 
                        timeUntilNextPoint / ONE_DAY_MILLIS,
                        (timeUntilNextPoint % ONE_DAY_MILLIS) / ONE_HOUR_MILLIS,
                        (timeUntilNextPoint % ONE_HOUR_MILLIS) / ONE_MINUTE_MILLIS);
            }
            
            Log.d(TAG, String.format("handleCheckTimePoints: 下一个时间点将在 %s (%s) 触发", 
                    timeUntilText,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(nearestTimePoint))));
            
            // 重新设置闹钟
            taskManager.scheduleFirstPushWithTime(taskId, option, nearestTimePoint);
            
        } catch (Exception e) {
            // Any failure, including from the task manager calls, is logged and leaves the task
            // without a new alarm from this broadcast.
            Log.e(TAG, "handleCheckTimePoints: 处理检查时间点失败: " + e.getMessage(), e);
            e.printStackTrace();
        }
    }
}
