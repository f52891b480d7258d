/*
 * Keeps local push tasks in SharedPreferences and turns them into AlarmManager alarms aimed at
 * AlarmReceiver. createPushTask validates the options, writes the task's contents to a per-task
 * file "LocalPushContent_<id>" and its timing and flags under prefixed keys in LocalPushTaskPrefs,
 * then hands off to scheduleNextPush or, for delayed tasks with daily time points, to
 * calculateFirstPushTimeAndSchedule. scheduleNextPush reads that stored state back, decides
 * whether the task is still enabled, unexpired and due again, gets the next time from
 * calculateNextTriggerTime and findNearestTimePointInternal, rotates the content index and sets
 * one alarm whose request code comes from the task id and content index. Task state has to be
 * written before scheduling because the schedulers read it from prefs, and cancelTask rebuilds the
 * same request codes to remove alarms. The singleton, the static TEST_MODE flag and the static
 * scheduling guard are shared by all callers.
 */
package com.lorriria.nt.ability.plugin.push.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorriria.nt.ability.plugin.push.Plugin_push;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地推送任务管理器
 * 负责管理本地推送任务的创建、调度和取消
 */
public class LocalPushTaskManager {
    private static final String TAG = "LocalPushTaskManager";
    /**
     * Created lazily by getInstance; the constructor is public, so extra instances can exist, and
     * they share the static fields but not this one.
     */
    private static LocalPushTaskManager instance;
    /**
     * context is whatever the constructor receives (the application context when built through
     * getInstance); prefs is the LocalPushTaskPrefs file that holds every per-task key, while each
     * task's contents live in a separate file opened on demand by name.
     */
    private Context context;
    private AlarmManager alarmManager;
    private SharedPreferences prefs;
    
    // SharedPreferences文件名
    public static final String PREFS_NAME = "LocalPushTaskPrefs";
    
    // 任务键前缀
    public static final String KEY_TASK_ENABLED = "task_enabled_";
    /**
     * Every key here is completed by appending the task id, e.g. KEY_TASK_START_TIME + "abc" gives
     * "task_start_time_abc"; start, expiry and last-trigger values are epoch milliseconds, while
     * the CD time is stored as float hours.
     */
    public static final String KEY_TASK_START_TIME = "task_start_time_";
    public static final String KEY_TASK_EXPIRE_TIME = "task_expire_time_";
    public static final String KEY_TASK_CONTENT_INDEX = "task_content_index_";
    public static final String KEY_TASK_CONTENT_COUNT = "task_content_count_";
    public static final String KEY_TASK_IS_RANDOM = "task_is_random_";
    public static final String KEY_TASK_NEED_REPEAT = "task_need_repeat_";
    /**
     * Holds the most recently scheduled trigger time rather than a confirmed delivery:
     * scheduleFirstPushWithTime and calculateNextTriggerTime write the time they schedule, and 0
     * means nothing has been scheduled yet, which scheduleNextPush uses to detect a first push and
     * to retire once-only tasks.
     */
    public static final String KEY_TASK_LAST_TRIGGER_TIME = "task_last_trigger_time_";
    // 任务是否已处理过一次的标记，用于判断非循环任务
    public static final String KEY_TASK_PROCESSED_ONCE = "task_processed_once_";

    // 推送 CD时间，单位为小时
    public static final String KEY_TASK_CD_TIME = "task_cd_time_";
    // 每日时间点推送的键，以逗号分隔的时间点字符串保存
    public static final String KEY_TASK_TIME_POINTS = "task_time_points_";

    // 推送ID和自定义参数的键
    public static final String KEY_TASK_PUSH_ID = "task_push_id_";
    /**
     * Written only when options.extraParams is non-empty, as the Gson JSON of that object.
     */
    public static final String KEY_TASK_EXTRA_PARAMS = "task_extra_params_";

    // 标识常量
    public static final int TYPE_LOCAL_PUSH = 3;

    // 推送内容相关键
    public static final String LOCAL_PUSH_TASK_ID = "local_push_task_id";
    public static final String LOCAL_PUSH_TYPE = "local_push_type";
    /**
     * Extra keys put on every push alarm intent so the receiver gets the task id and the content
     * index that was chosen when the alarm was set.
     */
    public static final String LOCAL_PUSH_CONTENT_INDEX = "local_push_content_index";
    
    /**
     * Public and mutable: calculateNextTriggerTime and findNearestTimePointInternal set it back to
     * false when the app is not debuggable, and setTestMode also copies the value into two other
     * classes.
     */
    public static boolean TEST_MODE = false; // ！！！重要：发布生产环境版本时必须设置为false！！！
    
    // 测试模式时间常量单位（毫秒）
    public static final long TEST_CD_TIME = 15 * 60 * 1000; // 测试模式CD时间：15分钟
    public static final long TEST_EXPIRE_TIME = 720 * 60 * 1000; // 测试模式过期时间：12小时
    public static final long TEST_START_DELAY = 2 * 60 * 1000; // 测试模式开始延迟：2分钟

    private static int requestCodeCounter = 1000; // 请求码计数器

    
    // 重试相关配置
    private static final String KEY_SCHEDULE_RETRY_COUNT = "schedule_retry_count_";
    /**
     * Counted per task under KEY_SCHEDULE_RETRY_COUNT; scheduleNextPush raises the count when
     * setting an alarm throws, clears it after a successful alarm, and returns early once the
     * count reaches this limit.
     */
    private static final int MAX_SCHEDULE_RETRIES = 5;
    private static final long SCHEDULE_INTERVAL = 3000; // 3秒
    private static final long HOUR_IN_MILLIS = 60 * 60 * 1000; // 1小时
    private static final long MINUTE_IN_MILLIS = 60 * 1000; // 1分钟
    /**
     * Shared formatter used only to render times in log messages; several methods build their own
     * local formatter with the same pattern.
     */
    private SimpleDateFormat dateFormat; // 日期格式化

    
    // 防重复调度机制
    private static boolean isSchedulingInProgress = false;
    /**
     * Static, so the guard spans every instance in the process; see scheduleNextPush for how the
     * flag and this time are set and cleared.
     */
    private static long lastScheduleTime = 0;
    
    // SharedPreferences同步写入线程
    private static final ExecutorService prefsExecutor = Executors.newSingleThreadExecutor();

    /**
     * Keeps the given context for the lifetime of the object and fetches the alarm service and the
     * task prefs file once; the date formatter uses the device's default locale and time zone, so
     * logged times are local.
     */
    public LocalPushTaskManager(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 初始化日期格式化工具
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        this.dateFormat.setTimeZone(TimeZone.getDefault());
        Log.d(TAG, "初始化本地推送任务管理器 - 环境: " + (TEST_MODE ? "测试模式" : "正式模式"));
    }
    
    /**
     * 获取LocalPushTaskManager实例
     */
    public static synchronized LocalPushTaskManager getInstance(Context context) {
        if (instance == null) {
            // Wrapping with getApplicationContext means the singleton holds the process-wide
            // context instead of whatever component called first; later calls ignore their context
            // argument.
            instance = new LocalPushTaskManager(context.getApplicationContext());
            Log.d(TAG, "getInstance: 创建新的LocalPushTaskManager实例");
        }
        return instance;
    }
    
    /**
     * 验证任务选项是否有效
     * @param options 推送选项
     * @return 是否有效
     */
    private boolean validateTaskOptions(Plugin_push.Opt_localPush options) {
        // Null options, missing or empty contents, and a time-point getter that returns null or
        // throws all make the task invalid; an empty time-point array is accepted and later
        // treated as having no daily points.
        if (options == null) {
            Log.e(TAG, "validateTaskOptions: 选项为空");
            return false;
        }
        
        try {
            // Used only for log text; a null pushId shows as the placeholder name.
            String taskId = options.pushId != null ? options.pushId : "未命名任务";
            Log.d(TAG, "validateTaskOptions: 开始验证任务 " + taskId);
            
            // 必须有推送内容
            if (options.pushContents == null || options.pushContents.isEmpty()) {
                Log.e(TAG, "validateTaskOptions: 推送内容为空，任务ID: " + taskId);
                return false;
            }

            // 检查标准时间点数组
            try {
                // getStandardTimePoints is called inside its own try so an exception from parsing
                // the options' time points rejects the task instead of escaping.
                String[] timePoints = options.getStandardTimePoints();
                if (timePoints == null) {
                    Log.e(TAG, "validateTaskOptions: 标准时间点数组为null，任务ID: " + taskId);
                    return false;
                }
                if (timePoints.length == 0) {
                    Log.w(TAG, "validateTaskOptions: 时间点数组为空，将作为立即推送处理，任务ID: " + taskId);
                }
            } catch (Exception e) {
                Log.e(TAG, "validateTaskOptions: 获取标准时间点数组失败: " + e.getMessage() + "，任务ID: " + taskId, e);
                return false;
            }
            
            // 确保有合理的过期时间
            if (options.expireTime <= 0) {
                Log.w(TAG, "validateTaskOptions: 过期时间无效: " + options.expireTime + 
                      "，为任务 " + taskId + " 设置默认过期时间: 24.0小时");
                // This changes the caller's options object; createPushTask keeps the value passed
                // in before validation so it can choose its own default.
                options.expireTime = 24.0f;
            }
            
            // 日志记录任务详细信息
            int timePointCount = 0;
            // Time points are fetched again purely to report a count in the success log; a failure
            // here only sets the count to 0 and does not fail validation.
            try {
                String[] tempTimePoints = options.getStandardTimePoints();
                timePointCount = tempTimePoints != null ? tempTimePoints.length : 0;
            } catch (Exception e) {
                Log.e(TAG, "validateTaskOptions: 获取时间点数量失败: " + e.getMessage() + "，任务ID: " + taskId, e);
                timePointCount = 0;
            }
            
            int pushContentCount = 0;
            try {
                pushContentCount = options.pushContents != null ? options.pushContents.size() : 0;
            } catch (Exception e) {
                Log.e(TAG, "validateTaskOptions: 获取推送内容数量失败: " + e.getMessage() + "，任务ID: " + taskId, e);
                pushContentCount = 0;
            }
            
            Log.d(TAG, String.format("validateTaskOptions: 验证通过 - 任务ID=%s, 时间点=%d个, 推送内容=%d条", 
                  taskId, timePointCount, pushContentCount));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "validateTaskOptions: 验证任务选项时出现异常: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 创建推送任务
     * 此方法是推送任务入口，负责初始化任务并启动调度
     */
    public String createPushTask(String taskId, Plugin_push.Opt_localPush options) {
        // Returns the task id on success and null when validation fails or any step throws. The id
        // is the caller's value when non-empty, otherwise a random UUID, so passing an existing id
        // overwrites that task's stored state and contents.
        try {
            // 生成任务ID（如果未提供）
            String finalTaskId = (taskId != null && !taskId.isEmpty()) ?
                    taskId : UUID.randomUUID().toString();
            
            // 验证任务选项
            float requestedExpireTime = options != null ? options.expireTime : 0f;
            // A false result returns before anything is written; validation may already have set
            // options.expireTime to 24 on the caller's object.
            if (!validateTaskOptions(options)) {
                return null;
            }
            
            // 根据环境设置单位名称，用于日志
            String unitName = TEST_MODE ? "分钟" : "小时";
            
            // 预先保存所有推送内容
            saveTaskContents(finalTaskId, options.pushContents);
            
            // Taken once so the start and expiry offsets share the same base time.
            long now = System.currentTimeMillis();
            
            // 时间转换逻辑
            // 1. startTime 永远以“小时”为单位，将其转换为毫秒
            // 2. 该值可以是小数，因此必须使用 float 类型进行浮点运算
            // 3. (float) 3600 * 1000 确保乘数为浮点数，避免精度丢失
            float startTimeHours = options.startTime;
            
            // 处理startTime为0的特殊情况（立即推送）
            if (startTimeHours == 0) {
                // With startTime 0 the offset is 0 and startTimeMillis equals now; the five-second
                // delay in the log is added later by scheduleNextPush when it sees startTime 0 and
                // no previous trigger.
                Log.d(TAG, "createPushTask: startTime为0，设置为立即推送（5秒后）");
            } else if (startTimeHours < 0.01f && startTimeHours > 0) {
                // 如果startTime非常小（如0.001，即3.6秒），设置为0.01小时（36秒）
                startTimeHours = 0.01f;
                // Example: startTime 0.001 h would be 3.6 s; it becomes 0.01 h, so the offset is
                // 3600 × 1000 × 0.01 = 36,000 ms.
                Log.d(TAG, "createPushTask: startTime太小，调整为0.01小时");
            }
            
            // 明确地将小时转换为毫秒，不依赖 TEST_MODE
            long startOffsetMillis = (long) ((float) 3600 * 1000 * startTimeHours);
            // Example: startTime 1.5 h gives an offset of 5,400,000 ms; a negative startTime gives
            // a start in the past, which calculateFirstPushTimeAndSchedule treats as already
            // reached.
            long startTimeMillis = now + startOffsetMillis;
            Log.d(TAG, String.format("createPushTask: 处理小数startTime=%.3f, 调整后毫秒数=%d", 
                startTimeHours, startOffsetMillis));
            
            // 过期时间以“小时”为单位
            float expireTimeHours = requestedExpireTime;
            
            // 如果过期时间小于等于0，设置默认值
            if (expireTimeHours <= 0) {
                // 如果startTime为0且任务只推送一次，设置过期时间为半小时
                if (options.startTime == 0 && !options.needRepeat) {
                    // Example: startTime 0, needRepeat false and expireTime -1 give 0.5 h, so
                    // expiry is now + 1,800,000 ms; any other case with a non-positive value gets
                    // 24 h, now + 86,400,000 ms.
                    expireTimeHours = 0.5f; // 30分钟后过期
                    Log.d(TAG, "createPushTask: startTime为0且只推一次, 设置过期时间为30分钟，任务ID: " + finalTaskId);
                } else {
                    // 默认24小时有效期
                    expireTimeHours = 24.0f;
                    Log.d(TAG, "createPushTask: expireTime无效，设置为默认值24小时，任务ID: " + finalTaskId);
                }
                // Replaces the 24 h that validation wrote into the caller's options with the
                // default chosen here, so the creation log and later readers of options see the
                // same value that was stored.
                options.expireTime = expireTimeHours;
            }
            
            // scheduleNextPush stops scheduling once the current time reaches this value.
            long expireTimeMillis = now + (long) ((float) 3600 * 1000 * expireTimeHours);
            
            // All task keys go into one editor and are applied together by savePrefsAsync further
            // down.
            SharedPreferences.Editor editor = prefs.edit();
            // 保存任务的开始时间和过期时间
            editor.putLong(KEY_TASK_START_TIME + finalTaskId, startTimeMillis);  // 使用计算好的毫秒时间
            editor.putLong(KEY_TASK_EXPIRE_TIME + finalTaskId, expireTimeMillis);  // 使用计算好的毫秒时间
            // Starting at 0 means the first push uses content 0 in sequential mode, because
            // getNextContentIndex returns the stored index and saves the following one.
            editor.putInt(KEY_TASK_CONTENT_INDEX + finalTaskId, 0); // 从0开始
            // Re-creating a task under an existing id resets the last trigger time, content index
            // and enabled flag, so it is scheduled again as a first push.
            editor.putLong(KEY_TASK_LAST_TRIGGER_TIME + finalTaskId, 0);
            editor.putBoolean(KEY_TASK_ENABLED + finalTaskId, true); // 默认启用
            editor.putBoolean(KEY_TASK_IS_RANDOM + finalTaskId, options.isRandom);
            editor.putBoolean(KEY_TASK_NEED_REPEAT + finalTaskId, options.needRepeat);
            // 如果是只推一次的任务，初始化“已处理”状态为false
            if (!options.needRepeat) {
                // Only once-only tasks get this key; scheduleNextPush reads a missing key as
                // false.
                editor.putBoolean(KEY_TASK_PROCESSED_ONCE + finalTaskId, false);
                Log.d(TAG, "createPushTask: 任务 " + finalTaskId + " 设置为不重复推送，添加特殊标记");
            }
            
            // 处理cdTime，特别处理小数值
            float cdTimeToSave = options.cdTime;
            // Examples: 0.005 h becomes 0.01 h (36,000 ms); 0 with needRepeat becomes 0.1 h
            // (360,000 ms); 0 without repeat stays 0; a negative value matches neither branch and
            // is saved unchanged.
            if (cdTimeToSave < 0.01f && cdTimeToSave > 0) {
                // 如果值太小但大于0，调整为最小有效值
                cdTimeToSave = 0.01f;
                Log.d(TAG, "createPushTask: cdTime太小，调整为0.01小时");
            } else if (cdTimeToSave == 0) {
                if (options.needRepeat) {
                    // 如果需要重复推送但CD为0，设置为默认值6分钟(0.1小时)
                    cdTimeToSave = 0.1f;
                    Log.d(TAG, "createPushTask: cdTime为0且需要重复推送，设置为默认值0.1小时（6分钟）");
                } else {
                    // 不需要重复推送时，CD保持为0
                    Log.d(TAG, "createPushTask: cdTime为0且不需要重复推送，保持为0");
                }
            }
            
            // 保存处理后的cdTime值
            editor.putFloat(KEY_TASK_CD_TIME + finalTaskId, cdTimeToSave);
            Log.d(TAG, String.format("createPushTask: 保存CD时间为 %.3f 小时", cdTimeToSave));
            
            // 保存每日标准时间点
            try {
                // Points are joined with commas, e.g. ["09:00","21:30"] becomes "09:00,21:30";
                // reconstructTaskOption splits on the same comma. Nothing is saved for an empty
                // array, and a failure here is logged without stopping task creation.
                String[] standardTimePoints = options.getStandardTimePoints();
                if (standardTimePoints != null && standardTimePoints.length > 0) {
                    StringBuilder timePointsBuilder = new StringBuilder();
                    for (int i = 0; i < standardTimePoints.length; i++) {
                        if (i > 0) {
                            timePointsBuilder.append(",");
                        }
                        timePointsBuilder.append(standardTimePoints[i]);
                    }
                    editor.putString(KEY_TASK_TIME_POINTS + finalTaskId, timePointsBuilder.toString());
                    Log.d(TAG, "createPushTask: 保存时间点: " + timePointsBuilder.toString());
                }
            } catch (Exception e) {
                Log.e(TAG, "createPushTask: 保存时间点失败: " + e.getMessage());
            }
            
            // 保存 SDK 传递的 pushId
            if (options.pushId != null && !options.pushId.isEmpty()) {
                // The SDK's pushId is stored separately from the task id, which may be a generated
                // UUID.
                editor.putString(KEY_TASK_PUSH_ID + finalTaskId, options.pushId);
            }
            
            // 保存自定义参数
            if (options.extraParams != null && !options.extraParams.isEmpty()) {
                try {
                    // Serialization failures are caught so a bad extraParams value only drops that
                    // key.
                    Gson gson = new Gson();
                    String extraParamsJson = gson.toJson(options.extraParams);
                    editor.putString(KEY_TASK_EXTRA_PARAMS + finalTaskId, extraParamsJson);
                    Log.d(TAG, "createPushTask: 保存自定义参数: " + extraParamsJson);
                } catch (Exception e) {
                    Log.e(TAG, "createPushTask: 保存自定义参数失败: " + e.getMessage());
                }
            }
            
            // apply updates the in-memory prefs immediately, and scheduleNextPush reads the
            // enabled flag, expiry, start time and last trigger from prefs, so this write has to
            // come before any scheduling call below.
            savePrefsAsync(editor, "创建推送任务");
            
            SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            Log.d(TAG, String.format("\n=== 创建推送任务 ===\n" +
                "任务ID: %s\n" +
                "测试模式: %b\n" +
                "时间单位: %s\n" +
                "开始时间: %.2f%s后 (%s)\n" +
                "过期时间: %.2f%s后 (%s)\n" +
                "CD时间: %.2f%s\n" +
                "内容数量: %d\n" +
                "随机推送: %b\n" +
                "重复推送: %b (false=只推一次)",
                finalTaskId, TEST_MODE, unitName,
                options.startTime, unitName, logFormat.format(new Date(startTimeMillis)),
                options.expireTime, unitName, logFormat.format(new Date(expireTimeMillis)),
                cdTimeToSave, unitName,  // 使用调整后的CD值
                (options.pushContents != null ? options.pushContents.size() : 0),
                options.isRandom, options.needRepeat));

            // Dispatch: an "IMMEDIATE_PUSH" entry or startTime 0 goes to scheduleNextPush; other
            // tasks with time points go to calculateFirstPushTimeAndSchedule with the computed
            // start; tasks without time points go to scheduleNextPush at the end.
            String[] standardTimePoints = options.getStandardTimePoints();
            if (standardTimePoints != null && standardTimePoints.length > 0) {
                
                // 检查是否包含立即推送标记
                boolean hasImmediatePush = false;
                for (String timePoint : standardTimePoints) {
                    // The marker may sit anywhere in the array; one match is enough.
                    if ("IMMEDIATE_PUSH".equals(timePoint)) {
                        hasImmediatePush = true;
                        break;
                    }
                }
                
                // 包含立即推送标记或startTime为0时，使用标准调度
                if (hasImmediatePush || options.startTime == 0) {
                    Log.d(TAG, "createPushTask: 检测到立即推送配置，调用标准调度方法");
                    // scheduleNextPush adds the five-second first-push delay or applies the
                    // time-point and CD rules.
                    scheduleNextPush(finalTaskId, options);
                    return finalTaskId;
                }
                
                // 设置了startTime且没有立即推送标记，根据startTime和时间点计算第一次推送时间
                Log.d(TAG, "createPushTask: 检测到标准时间点配置，将根据时间点计算首次推送时间");
                // Example: startTime 2 h at 09:00 with points ["10:00","18:00"] gives a start of
                // 11:00; the helper then sets the start-time check alarm carrying 18:00 as the
                // precomputed push time.
                calculateFirstPushTimeAndSchedule(finalTaskId, options, startTimeMillis);
                return finalTaskId;
            }
            
            // 没有时间点时直接进入标准调度
            Log.d(TAG, "createPushTask: 没有配置时间点，使用标准调度方法");
            // Without daily points, calculateNextTriggerTime returns the stored start time for a
            // first push that is not yet due, or a CD-based time once it is.
            scheduleNextPush(finalTaskId, options);
            
            return finalTaskId;
        } catch (Exception e) {
            Log.e(TAG, "创建推送任务失败: " + e.getMessage(), e);
            // Values already applied and contents already saved are not rolled back when a later
            // step throws.
            return null;
        }
    }
    
    /**
     * 计算首次推送时间并调度
     * 用于startTime不为0且配置了每日时间点的任务
     */
    private void calculateFirstPushTimeAndSchedule(String taskId, Plugin_push.Opt_localPush options, long startTimeMillis) {
        try {
            // Picks the first push time for tasks with a non-zero startTime and daily points. A
            // start less than 10 minutes ahead is ignored, a start already reached uses the next
            // point from now, and a later start gets a separate check alarm at the start time. Any
            // exception falls back to scheduleNextPush.
            long now = System.currentTimeMillis();
            
            // 特殊处理极小的startTime情况
            // 当startTime非常小（小于10分钟）时，不检查startTime边界，直接计算下一个合适的时间点
            long timeDiffToStart = startTimeMillis - now;
            // Example: startTime 0.1 h puts the start 360,000 ms ahead, under 600,000, so the
            // start is ignored and the next daily point after now is used directly.
            if (timeDiffToStart > 0 && timeDiffToStart < 10 * 60 * 1000) {
                Log.d(TAG, String.format("calculateFirstPushTimeAndSchedule: 检测到startTime非常短 (%.2f小时/%.2f分钟)，直接计算基于时间点的推送", 
                    timeDiffToStart / 3.6E06F, timeDiffToStart / 60000.0F));
                
                // 获取每日时间点
                long nextTime = findNearestTimePointInternal(now, options.getStandardTimePoints());
                
                // Example: a delay of 5,400,000 ms is shown as 1 hour 30 minutes; 1,500,000 ms is
                // under an hour and shown as 25 minutes.
                long nextDelay = nextTime - now;
                // 格式化时间点显示，提高可读性
                String timeDiff;
                if (nextDelay < HOUR_IN_MILLIS) {
                    timeDiff = (nextDelay/MINUTE_IN_MILLIS) + "分钟后";
                } else {
                    timeDiff = String.format("%d小时%d分钟后", nextDelay/HOUR_IN_MILLIS, (nextDelay%HOUR_IN_MILLIS)/MINUTE_IN_MILLIS);
                }
                
                Log.d(TAG, String.format("calculateFirstPushTimeAndSchedule: 小startTime情况下直接计算时间点，首次推送时间: %s (%s)",
                    timeDiff,
                    dateFormat.format(new Date(nextTime))));
                
                // 直接安排基于时间点的通知
                scheduleFirstPushWithTime(taskId, options, nextTime);
                return;
            }
            
            // 以下是常规情况下的逻辑（startTime不是特别小的情况）
            // 检查当前时间是否已经过了开始时间
            if (now >= startTimeMillis) {
                // 如果当前时间已经过了startTime，直接使用findNearestTimePoint找到最近的时间点
                Log.d(TAG, "calculateFirstPushTimeAndSchedule: 当前时间已过开始时间，直接根据时间点计算");
                
                // findNearestTimePoint会:
                // 1. 找到未来最近的时间点
                // 2. 在没有找到时，自动使用明天的第一个时间点
                long nextTime = findNearestTimePointInternal(now, options.getStandardTimePoints());
                
                // 增加详细日志
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Reached when the start time is not in the future, as with a negative startTime;
                // the push is set directly at the next point after now.
                Log.d(TAG, String.format("calculateFirstPushTimeAndSchedule: 当前时间=%s, 下一个时间点=%s", 
                       dateFormat.format(new Date(now)), 
                       dateFormat.format(new Date(nextTime))));
                
                // 直接安排首次推送
                scheduleFirstPushWithTime(taskId, options, nextTime);
                // 格式化时间点显示，提高可读性
                long nextDelay = nextTime - now;
                String timeDiff;
                if (nextDelay < HOUR_IN_MILLIS) {
                    timeDiff = (nextDelay/MINUTE_IN_MILLIS) + "分钟后";
                } else {
                    timeDiff = String.format("%d小时%d分钟后", nextDelay/HOUR_IN_MILLIS, (nextDelay%HOUR_IN_MILLIS)/MINUTE_IN_MILLIS);
                }
                
                Log.d(TAG, String.format("calculateFirstPushTimeAndSchedule: 根据时间点计算首次推送时间: %s (%s)", 
                       timeDiff,
                       dateFormat.format(new Date(nextTime))));
            } else {
                // 当前时间还未到startTime，先安排在startTime点进行时间点检查
                Log.d(TAG, "calculateFirstPushTimeAndSchedule: 当前时间未到开始时间，先安排在开始时间进行检查");
                
                // This alarm delivers a check at the start time rather than a push: AlarmReceiver
                // gets the task id, the is_time_check flag and the time precomputed below.
                Intent intent = new Intent(context, AlarmReceiver.class);
                intent.setAction("com.lorriria.nt.ability.plugin.push.CHECK_TIME_POINTS");
                intent.putExtra(LOCAL_PUSH_TASK_ID, taskId);
                intent.putExtra("is_time_check", true);

                // 计算下一个时间点，并将其传递给AlarmReceiver，避免再次计算
                long preCalculatedNextTime = findNearestTimePointInternal(startTimeMillis, options.getStandardTimePoints());
                intent.putExtra("pre_calculated_next_time", preCalculatedNextTime);
                Log.d(TAG, String.format("calculateFirstPushTimeAndSchedule: 预先计算的下一个时间点：%s", 
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(preCalculatedNextTime))));

                // 使用固定的时间点索引999作为特殊标记，避免与普通推送冲突
                int requestCode = generateRequestCode(taskId, 999);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 
                        requestCode, intent, 
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                
                // 设置闹钟，在开始时间点唤醒检查时间
                try {
                    // An exception here, such as the platform refusing exact alarms, falls back to
                    // scheduleNextPush.
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            startTimeMillis,
                            pendingIntent);
                    Log.d(TAG, String.format("calculateFirstPushTimeAndSchedule: 安排在开始时间 %s 进行时间点检查", 
                          dateFormat.format(new Date(startTimeMillis))));
                } catch (Exception e) {
                    Log.e(TAG, "calculateFirstPushTimeAndSchedule: 安排开始时间检查失败: " + e.getMessage(), e);
                    // 出错时直接安排下一次推送
                    scheduleNextPush(taskId, options);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "calculateFirstPushTimeAndSchedule: 计算首次推送时间失败: " + e.getMessage(), e);
            // 出错时直接安排下一次推送
            scheduleNextPush(taskId, options);
        }
    }
    
    /**
     * 安排首次基于时间点的推送
     * 此方法设置通知内容索引、计算请求码，并安排通知
     */
    public void scheduleFirstPushWithTime(String taskId, Plugin_push.Opt_localPush options, long scheduledTime) {
        // Sets the first push of a time-point task at a fixed time chosen by the caller. Unlike
        // scheduleNextPush, it makes no enabled, expiry, permission or retry check; any exception,
        // including one from setAlarmClock, falls back to scheduleNextPush.
        try {
            // 获取推送内容数量和索引
            SharedPreferences contentPrefs = context.getSharedPreferences("LocalPushContent_" + taskId, Context.MODE_PRIVATE);
            // A count of 0 or 1 makes getNextContentIndex return 0 without advancing the stored
            // index.
            int count = contentPrefs.getInt("content_count", 0);
            
            // 获取下一个内容索引（支持随机和顺序）
            int contentIndex = getNextContentIndex(taskId, count, options.isRandom);
            
            // 构建Intent
            Intent intent = new Intent(this.context, AlarmReceiver.class);
            intent.setAction("com.lorriria.nt.ability.LOCAL_PUSH_NOTIFICATION");
            intent.putExtra("notification_type", 0); // 本地推送类型
            // 添加任务ID和内容索引
            intent.putExtra(LOCAL_PUSH_TASK_ID, taskId);
            intent.putExtra(LOCAL_PUSH_CONTENT_INDEX, contentIndex);

            // 获取推送内容信息
            String title = contentPrefs.getString("content_title_" + contentIndex, "推送通知");
            // Title and message are copied into the intent now, so the alarm shows what was stored
            // at scheduling time; the defaults apply when the index has no stored entry.
            String message = contentPrefs.getString("content_message_" + contentIndex, "您有一条新通知");
            // 通知ID仅基于任务ID和内容索引生成
            int notificationId = Math.abs(taskId.hashCode() % 10000) + 10000 + contentIndex;
            
            // 添加通知相关数据，以支持前台显示
            intent.putExtra("notification_title", title);
            intent.putExtra("notification_message", message);
            // Example: a task id whose hashCode is -123456789 gives -6789 from the remainder, 6789
            // after abs, 16789 after adding 10000, and 16791 for content index 2.
            intent.putExtra("notification_id", notificationId);

            
            // 生成请求码，基于任务ID和内容索引
            int requestCode = generateRequestCode(taskId, contentIndex);
            
            // 创建PendingIntent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, requestCode, intent, 
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    
            // 获取应用启动Intent，用于闹钟信息
            String packageName = context.getPackageName();
            // The app's own launch intent is used only as the alarm's show intent; NEW_TASK with
            // CLEAR_TASK opens it in a fresh task.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            
            // Adding 100000 keeps the activity PendingIntent's code apart from the broadcast code;
            // e.g. broadcast code 123458 gives 223458 here. Both PendingIntents carry
            // FLAG_IMMUTABLE because apps targeting Android 12 and up must state mutability.
            PendingIntent showIntent = PendingIntent.getActivity(
                    context, 
                    requestCode + 100000, // 使用不同的请求码避免冲突
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            
            // 使用setAlarmClock确保精确触发
            // 首次触发时，也使用 setAlarmClock
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(scheduledTime, showIntent);
            // The same request code and intent replace any alarm already set with them. The
            // scheduled time is then saved as the last trigger time, so a later scheduleNextPush
            // for a once-only task sees a non-zero value and disables the task, and repeat tasks
            // measure their CD from this time.
            alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);

            // 保存首次触发时间
            savePrefsAsync(prefs.edit().putLong(LocalPushTaskManager.KEY_TASK_LAST_TRIGGER_TIME + taskId, scheduledTime), "保存首次触发时间");
            
            // 格式化时间点显示，提高可读性
            long diffMillis = scheduledTime - System.currentTimeMillis();
            String timeDiff;
            if (diffMillis < HOUR_IN_MILLIS) {
                timeDiff = (diffMillis/MINUTE_IN_MILLIS) + "分钟后";
            } else {
                timeDiff = String.format("%d小时%d分钟后", diffMillis/HOUR_IN_MILLIS, (diffMillis%HOUR_IN_MILLIS)/MINUTE_IN_MILLIS);
            }
            
            Log.d(TAG, String.format("\n=== 安排首次推送 ===\n" +
                "任务ID: %s\n" +
                "推送内容索引: %d/%d\n" +
                "标题: %s\n" +
                "内容: %s\n" +
                "推送时间: %s (%s)\n" +
                "请求码: %d\n" +
                "通知ID: %d\n" +
                "基于时间点计算: 是",
                taskId,
                contentIndex, count,
                title,
                message,
                timeDiff,
                dateFormat.format(new Date(scheduledTime)),
                requestCode,
                notificationId
            ));
        } catch (Exception e) {
            // The fallback recomputes the time from stored state instead of using the time the
            // caller supplied.
            Log.e(TAG, "scheduleFirstPushWithTime: 安排首次推送失败: " + e.getMessage(), e);
            // 如果基于时间点安排失败，回退到使用常规方式安排
            scheduleNextPush(taskId, options);
        }
    }
    
    /**
     * 安全地格式化时间点数组，避免空指针异常
     */
    private String formatTimePoints(String[] timePoints) {
        // Renders points as a quoted list for logs, e.g. ["09:00", null] becomes ["09:00",
        // "null"]; null or empty input gives "[]" and any exception gives an error placeholder
        // instead of throwing.
        try {
            if (timePoints == null) {
                Log.w(TAG, "formatTimePoints: 时间点数组为null");
                return "[]";
            }
            if (timePoints.length == 0) {
                Log.w(TAG, "formatTimePoints: 时间点数组长度为0");
                return "[]";
            }
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < timePoints.length; i++) {
                sb.append("\"").append(timePoints[i] != null ? timePoints[i] : "null").append("\"");
                if (i < timePoints.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append("]");
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "formatTimePoints: 格式化时间点时出错: " + e.getMessage(), e);
            return "[格式化错误]";
        }
    }
    
    /**
     * 保存任务内容到SharedPreferences
     */
    private void saveTaskContents(String taskId, List<Plugin_push.PushContent> contents) {
        // The per-task content file is cleared first, so a shorter new list leaves no entries from
        // an earlier one. Layout: content_count, then content_id_i, content_title_i and
        // content_message_i for i from 0 to count - 1.
        SharedPreferences prefs = context.getSharedPreferences("LocalPushContent_" + taskId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        // 清除旧数据
        editor.clear();
        
        // 保存内容数量
        editor.putInt("content_count", contents.size());
        
        // 保存每条内容
        for (int i = 0; i < contents.size(); i++) {
            Plugin_push.PushContent content = contents.get(i);
            editor.putString("content_id_" + i, content.getId());
            editor.putString("content_title_" + i, content.getTitle());
            editor.putString("content_message_" + i, content.getContent());
            Log.d(TAG, String.format("saveTaskContents: 保存内容 %d/%d - ID=%s, 标题=%s", 
                i+1, contents.size(), content.getId(), content.getTitle()));
        }
        
        // This editor has no importance marker, so it is only applied, which updates memory
        // immediately and writes to disk in the background.
        savePrefsAsync(editor, "保存任务内容");
        Log.d(TAG, "saveTaskContents: 成功保存 " + contents.size() + " 条推送内容");
    }
    
    /**
     * 获取通知数据
     */
    public NotificationData getNotificationData(String taskId, int contentIndex) {
        // Returns null when the task has no stored contents; otherwise it reads one entry, turning
        // a missing key into an empty string.
        SharedPreferences contentPrefs = context.getSharedPreferences("LocalPushContent_" + taskId, Context.MODE_PRIVATE);
        int count = contentPrefs.getInt("content_count", 0);
        
        if (count == 0) {
            Log.e(TAG, "getNotificationData: 任务 " + taskId + " 没有推送内容");
            return null;
        }
        
        // 索引按内容数量取模
        contentIndex = contentIndex % count;
        // The index wraps by the content count, e.g. 5 with 3 entries reads entry 2; a negative
        // index stays negative after %, finds no stored keys and yields empty strings.
        String id = contentPrefs.getString("content_id_" + contentIndex, "");
        String title = contentPrefs.getString("content_title_" + contentIndex, "");
        String message = contentPrefs.getString("content_message_" + contentIndex, "");
        
        // 计算通知ID，不同内容对应不同ID
        int notificationId = taskId.hashCode() + contentIndex;
        
        // The notification id here is the task id's hashCode plus the index, e.g. 123456 + 2 =
        // 123458.
        Log.d(TAG, String.format("getNotificationData: 获取内容 - 任务=%s, 索引=%d, ID=%s, 标题=%s", 
            taskId, contentIndex, id, title));
        
        return new NotificationData(notificationId, id, title, message);
    }
    
    /**
     * 获取下一个内容索引
     * 返回当前保存的索引，并按随机或顺序模式保存下一个索引
     * @param taskId 任务ID
     * @param contentCount 内容总数
     * @param isRandom 是否随机
     * @return 本次使用的内容索引
     */
    private int getNextContentIndex(String taskId, int contentCount, boolean isRandom) {
        // Returns the stored index and saves the one to use next time, so each call both reads and
        // advances the task's rotation; any exception returns 0.
        try {
            if (contentCount <= 1) {
                // 如果只有一条或没有内容，直接返回0
                Log.d(TAG, "getNextContentIndex: 内容数量为 " + contentCount + "，返回索引 0");
                // The stored index is left untouched when there are fewer than two entries.
                return 0;
            }
            
            // 获取当前索引
            int currentIndex = prefs.getInt(KEY_TASK_CONTENT_INDEX + taskId, 0);
            int nextIndex;
            
            if (isRandom) {
                // 随机模式 - 生成随机索引，尽量避免与当前索引相同
                Random random = new Random();
                // Random mode stores a random index for next time; the value returned is still the
                // one picked on the previous call.
                nextIndex = random.nextInt(contentCount);
                
                // 如果新生成的索引与当前索引相同，最多重新生成5次
                int attempts = 0;
                // Up to five redraws make a repeat of the current index less likely, but it can
                // still be chosen.
                while (nextIndex == currentIndex && attempts < 5 && contentCount > 1) {
                    nextIndex = random.nextInt(contentCount);
                    attempts++;
                }
                
                Log.d(TAG, String.format("getNextContentIndex: 随机模式 - 当前=%d, 下一个=%d, 总数=%d", 
                    currentIndex, nextIndex, contentCount));
            } else {
                // 顺序模式 - 获取下一个索引，循环使用
                nextIndex = (currentIndex + 1) % contentCount;
                // Example with 3 entries: stored 0 returns 0 and saves 1, then 1 returns 1 and
                // saves 2, then 2 returns 2 and saves 0.
                Log.d(TAG, String.format("getNextContentIndex: 顺序模式 - 当前=%d, 下一个=%d, 总数=%d", 
                    currentIndex, nextIndex, contentCount));
            }
            
            // 保存下一个索引
            savePrefsAsync(prefs.edit().putInt(KEY_TASK_CONTENT_INDEX + taskId, nextIndex), "保存内容索引");
            
            // Because apply updates memory at once, the next call in the same process already sees
            // the saved index.
            return currentIndex; // 返回当前索引供使用
        } catch (Exception e) {
            Log.e(TAG, "getNextContentIndex: 获取下一个内容索引失败: " + e.getMessage(), e);
            // Nothing is saved on this path, so the rotation does not move.
            return 0; // 出错时返回0
        }
    }
    
    /**
     * 安排下一次推送 - 主要调度逻辑
     * 
     * 根据任务配置和当前状态，计算下一次触发时间并安排系统闹钟
     * 
     * @param taskId 任务ID，唯一标识一个定时推送任务
     * @param options 推送选项，包含推送内容、时间点等配置
     */
    public void scheduleNextPush(String taskId, Plugin_push.Opt_localPush options) {
        // Order of checks: arguments, the re-entry guard, enabled flag, expiry, once-only
        // retirement, CD read, retry limit, trigger time, permissions, content index, then the
        // alarm itself. Each early return leaves any existing alarm in place.
        try {
            // 参数校验
            if (TextUtils.isEmpty(taskId) || options == null) {
                Log.e(TAG, "scheduleNextPush: 参数无效，任务ID=" + taskId);
                return;
            }

            // 防重复机制
            long currentTime = System.currentTimeMillis();
            // Every exit after the flag is set clears it again, so a call is skipped only while
            // another call that began under 3 s earlier is still running.
            if (isSchedulingInProgress && (currentTime - lastScheduleTime) < 3000) { // 3秒内重复调用
                Log.d(TAG, "scheduleNextPush: 调度操作过于频繁，跳过本次调度");
                return;
            }

            // Set before any prefs are read so a concurrent call entering within 3 s sees it.
            isSchedulingInProgress = true;
            lastScheduleTime = currentTime;
            
            // 检查任务是否启用，如果已禁用则不再安排
            if (!prefs.getBoolean(KEY_TASK_ENABLED + taskId, false)) {
                Log.d(TAG, "scheduleNextPush: 任务 " + taskId + " 已禁用，不安排推送");
                isSchedulingInProgress = false;
                return;
            }
            
            // 检查任务是否过期
            long expireTime = prefs.getLong(KEY_TASK_EXPIRE_TIME + taskId, 0);
            // A task with no stored expiry reads 0 and counts as expired, so scheduling needs the
            // keys written by createPushTask.
            if (currentTime >= expireTime) {
                Log.d(TAG, String.format("scheduleNextPush: 任务 %s 已过期，当前时间=%d, 过期时间=%d", 
                    taskId, currentTime, expireTime));
                isSchedulingInProgress = false;
                return;
            }

            // 读取循环控制所需的状态
            boolean needRepeat = options.needRepeat;
            // lastTriggerTime is non-zero once any push time has been scheduled; the processed
            // flag is written only by the retirement branch below.
            long lastTriggerTime = prefs.getLong(KEY_TASK_LAST_TRIGGER_TIME + taskId, 0);
            boolean isProcessedOnce = prefs.getBoolean(KEY_TASK_PROCESSED_ONCE + taskId, false);

            // 只推一次的任务已推送或已处理时，禁用该任务
            boolean isStamina = (taskId != null && taskId.contains("stamina"));
            // Once-only tasks are retired after a push time has been scheduled or once they are
            // marked processed; task ids containing "stamina" are also retired when marked
            // processed, whatever needRepeat says. Retiring writes enabled false and processed
            // true with the importance marker.
            if ((!needRepeat && lastTriggerTime > 0) || (!needRepeat && isProcessedOnce) || (isStamina && isProcessedOnce)) {
                Log.d(TAG, "scheduleNextPush: 任务 " + taskId + " 设置为只推一次，且已经推送过或标记为已处理，现在禁用该任务");
                savePrefsAsync(prefs.edit()
                    .putBoolean(KEY_TASK_ENABLED + taskId, false)
                    .putBoolean(KEY_TASK_PROCESSED_ONCE + taskId, true),
                    "重要：禁用非重复任务");
                isSchedulingInProgress = false;
                return;
            }

            // 获取CD时间 (循环间隔，单位：小时)，默认24小时
            boolean isRandom = prefs.getBoolean(KEY_TASK_IS_RANDOM + taskId, false); // needRepeat已在上面获取
            // 24 h stays the CD only when the key is missing or holds a type other than Integer or
            // Float.
            float cdTime = 24f;
            try {
                float storedCdTime = prefs.getFloat(KEY_TASK_CD_TIME + taskId, 0f);
                
                // Example: a stored Integer 6 makes getFloat throw and the raw map path yields 6.0
                // h; a stored 0f passes the contains check, the raw Float 0 replaces the default,
                // and the CD becomes 0.
                if (storedCdTime > 0) {
                    cdTime = storedCdTime;
                } else {
                    try {
                        if (prefs.contains(KEY_TASK_CD_TIME + taskId)) {
                            // 尝试各种可能的类型解析
                            Object cdTimeObj = prefs.getAll().get(KEY_TASK_CD_TIME + taskId);
                            if (cdTimeObj instanceof Integer) {
                                // 兼容以整数类型保存的数据
                                int intValue = (Integer) cdTimeObj;
                                cdTime = intValue;
                                Log.d(TAG, String.format("scheduleNextPush: 从旧整数格式获取到CD时间: %d小时", intValue));
                            } else if (cdTimeObj instanceof Float) {
                                cdTime = (Float) cdTimeObj;
                                Log.d(TAG, String.format("scheduleNextPush: 从float格式获取到CD时间: %.2f小时", cdTime));
                            } else {
                                // 无法正确解析时使用默认值24小时
                                Log.w(TAG, "scheduleNextPush: CD时间类型不匹配，使用默认值24小时，原始类型: " + 
                                      (cdTimeObj != null ? cdTimeObj.getClass().getSimpleName() : "null"));
                            }
                        } else {
                            // 如果键不存在，使用默认值
                            Log.d(TAG, "scheduleNextPush: CD时间键不存在，使用默认值24小时");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "scheduleNextPush: 读取CD时间失败，使用默认值24小时: " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                // getFloat在值以其他类型保存时会抛出异常，改为直接读取原始值
                try {
                    // getFloat throws ClassCastException when the key holds another type, so the
                    // raw map is checked here the same way as above.
                    if (!prefs.contains(KEY_TASK_CD_TIME + taskId)) {
                        Log.d(TAG, "scheduleNextPush: 异常处理中CD时间键不存在，使用默认值24小时");
                    } else {
                        Object cdTimeObj = prefs.getAll().get(KEY_TASK_CD_TIME + taskId);
                        if (cdTimeObj instanceof Integer) {
                            int intValue = (Integer) cdTimeObj;
                            cdTime = intValue;
                            Log.d(TAG, String.format("scheduleNextPush: 异常处理中从整数格式获取到CD时间: %d小时", intValue));
                        } else if (cdTimeObj instanceof Float) {
                            cdTime = (Float) cdTimeObj;
                            Log.d(TAG, String.format("scheduleNextPush: 异常处理中从float格式获取到CD时间: %.2f小时", cdTime));
                        } else {
                            Log.w(TAG, "scheduleNextPush: 异常处理中CD时间类型不匹配，使用默认值24小时");
                        }
                    }
                } catch (Exception e2) {
                    Log.e(TAG, "scheduleNextPush: 所有CD时间读取方式都失败，使用默认值24小时: " + e2.getMessage());
                }
            }
            
            long startTimeMillis = prefs.getLong(KEY_TASK_START_TIME + taskId, 0);
            
            // 从preferences获取内容信息
            SharedPreferences contentPrefs = context.getSharedPreferences("LocalPushContent_" + taskId, Context.MODE_PRIVATE);
            // The count comes from the per-task content file written by saveTaskContents.
            int contentCount = contentPrefs.getInt("content_count", 0);
            
            // 获取下一个内容索引
            int contentIndex;
            
            // 控制重试次数，避免无限重试
            int retryCount = prefs.getInt(KEY_SCHEDULE_RETRY_COUNT + taskId, 0);
            // Once five failures are recorded this returns before any other work on each call,
            // since the counter is cleared only after an alarm has been set successfully.
            if (retryCount >= MAX_SCHEDULE_RETRIES) {
                Log.w(TAG, "scheduleNextPush: 任务 " + taskId + " 已达到最大重试次数 " + MAX_SCHEDULE_RETRIES);
                isSchedulingInProgress = false;
                return;
            }
            
            // 计算下一次推送时间（根据场景触发或CD循环）
            long nextTriggerTime;

            // startTime为0或保存的开始时间为0时视为立即推送
            boolean isImmediatePush = (options != null && options.startTime == 0) || 
                                     (startTimeMillis == 0) ||
                                     (prefs.getLong(KEY_TASK_START_TIME + taskId, -1) == 0) ||
                                     (prefs.getLong(KEY_TASK_START_TIME + taskId, -1) == currentTime + 5000);

            // startTime 0 in the passed options marks an immediate task; a stored start of 0 also
            // counts, and a missing start key reads as 0 through the earlier getLong.
            if (isImmediatePush) {
                // First immediate push fires 5,000 ms from now; later ones for repeat tasks follow
                // the CD rules in calculateNextTriggerTime.
                if (lastTriggerTime == 0) {
                    // 首次，计算5秒后的触发时间
                    nextTriggerTime = currentTime + 5000; // 5秒延迟，确保系统有足够时间处理
                    Log.d(TAG, String.format("scheduleNextPush: 检测到立即推送设置 (startTime=0)，将于 %s 推送", 
                        dateFormat.format(new Date(nextTriggerTime))));
                } else {
                    // 已经推送过且不需要重复时结束
                    if (!needRepeat) {
                        Log.d(TAG, "scheduleNextPush: 立即推送任务已完成且不需要重复推送");
                        isSchedulingInProgress = false;
                        return;
                    }
                    // Repeat immediate tasks use the CD from the last trigger time; once-only ones
                    // were already retired above or return just before.
                    nextTriggerTime = calculateNextTriggerTime(taskId, options, lastTriggerTime, cdTime, startTimeMillis);
                }
            } else {
                // Non-immediate tasks get the start time, a daily point or a CD-based time from
                // calculateNextTriggerTime.
                nextTriggerTime = calculateNextTriggerTime(taskId, options, lastTriggerTime, cdTime, startTimeMillis);
            }

            // 在安排通知前检查所有必要权限
            if (!checkSchedulePermission()) {
                Log.e(TAG, "scheduleNextPush: 缺少必要权限，将在应用下次启动时重试");
                isSchedulingInProgress = false;
                return;
            }
            // The content index is advanced only after the permission check passes, so a blocked
            // attempt neither skips a content entry nor counts as a retry.
            contentIndex = getNextContentIndex(taskId, contentCount, isRandom);

            // 创建AlarmManager意图
            Intent intent = new Intent(this.context, AlarmReceiver.class);
            // The action, task id and content index are what the receiver reads; extras are not
            // part of PendingIntent matching, so cancelTask finds this alarm by component, action
            // and request code.
            intent.setAction("com.lorriria.nt.ability.LOCAL_PUSH_NOTIFICATION");
            intent.putExtra("notification_type", 0); // 0代表本地通知
            // 添加任务ID和内容索引
            intent.putExtra(LOCAL_PUSH_TASK_ID, taskId);
            intent.putExtra(LOCAL_PUSH_CONTENT_INDEX, contentIndex);
            
            // 添加通知相关参数，供AlarmReceiver直接使用
            String title = contentPrefs.getString("content_title_" + contentIndex, "推送通知");
            String message = contentPrefs.getString("content_message_" + contentIndex, "您有一条新通知");
            // Example: a task id hashCode of -123456789 with index 2 gives 6789 + 10000 + 2 =
            // 16791; ids fall from 10000 upward plus the index.
            int notificationId = Math.abs(taskId.hashCode() % 10000) + 10000 + contentIndex; // 10000+ 区间，避免冲突
            
            // 将通知所需信息添加到intent中
            intent.putExtra("notification_title", title);
            intent.putExtra("notification_message", message);
            intent.putExtra("notification_id", notificationId);

            
            // 获取请求码
            int requestCode = generateRequestCode(taskId, contentIndex);
            
            // 创建PendingIntent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, requestCode, intent, 
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            
            // 创建显示意图，用于 setAlarmClock
            String packageName = context.getPackageName();
            // Same show-intent construction as scheduleFirstPushWithTime, including the 100000
            // request-code offset.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            
            PendingIntent showIntent = PendingIntent.getActivity(
                    context, 
                    requestCode + 100000, // 使用不同的请求码避免冲突
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            
            // 对华为设备进行特殊处理
            try {
                // Devices matched by isHuaweiDevice get setExactAndAllowWhileIdle, which sets no
                // user-visible alarm, falling back to setAlarmClock if it throws; all other
                // devices go straight to setAlarmClock.
                if (isHuaweiDevice()) {
                    // 华为设备优先使用setExactAndAllowWhileIdle，失败时回退到setAlarmClock
                    try {
                        alarmManager.setExactAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP, 
                                nextTriggerTime, 
                                pendingIntent);
                        Log.d(TAG, "scheduleNextPush: 华为设备 - 使用setExactAndAllowWhileIdle设置闹钟");
                    } catch (Exception e) {
                        Log.w(TAG, "scheduleNextPush: 华为设备特殊处理失败，使用标准方式: " + e.getMessage());
                        AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(nextTriggerTime, showIntent);
                        // The fallback uses the same PendingIntent, so at most one alarm per task
                        // and content index results.
                        alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
                    }
                } else {
                    // 标准设备使用setAlarmClock
                    AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(nextTriggerTime, showIntent);
                    // setAlarmClock fires at the exact time and shows an alarm whose info opens
                    // showIntent; setting the same PendingIntent again replaces the earlier alarm.
                    alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
                    Log.d(TAG, "scheduleNextPush: 使用 setAlarmClock 设置闹钟");
                }
            } catch (Exception e) {
                // A failure raises this task's retry count by one; success below resets it to 0,
                // so only consecutive failures reach MAX_SCHEDULE_RETRIES.
                Log.e(TAG, "scheduleNextPush: 设置闹钟失败: " + e.getMessage(), e);
                // 失败时记录重试次数
                savePrefsAsync(prefs.edit().putInt(KEY_SCHEDULE_RETRY_COUNT + taskId, retryCount + 1), "记录重试次数");
                isSchedulingInProgress = false;
                return;
            }
            
            // 重置重试计数
            savePrefsAsync(prefs.edit().putInt(KEY_SCHEDULE_RETRY_COUNT + taskId, 0), "重置重试计数");
            
            // 计算时间差，用于日志显示
            long triggerTimeDiff = nextTriggerTime - currentTime;
            long triggerHours = triggerTimeDiff / HOUR_IN_MILLIS;
            long triggerMinutes = (triggerTimeDiff % HOUR_IN_MILLIS) / MINUTE_IN_MILLIS;
            // Example: an immediate push 5,000 ms ahead logs as 5 seconds; 9,000,000 ms for a
            // normal task logs as 2 hours 30 minutes.
            String timeStr = isImmediatePush ? 
                (triggerTimeDiff / 1000) + "秒后" :  // 立即推送显示为秒
                String.format("%d小时%d分钟后", triggerHours, triggerMinutes);
            
            // 格式化日志内容
            String timeUnitName = TEST_MODE ? "秒" : "小时"; // 根据TEST_MODE动态显示单位
            String logMessage = String.format("\n=== 安排推送任务 ===\n" +
                "任务ID: %s\n" +
                "推送内容索引: %d/%d\n" +
                "标题: %s\n" +
                "内容: %s\n" +
                "下次推送时间: %s (%s)\n" +
                "请求码: %d\n" +
                "通知ID: %d\n" +
                "CD时间: %.2f%s\n" +
                "随机内容: %b\n" +
                "重复推送: %b" +
                "%s", // 仅在立即推送时显示
                taskId,
                contentIndex, contentCount,
                title,
                message,
                timeStr,
                dateFormat.format(new Date(nextTriggerTime)),
                requestCode,
                notificationId,
                cdTime, timeUnitName,
                isRandom,
                needRepeat,
                isImmediatePush ? "\n立即推送: 是 (startTime=0)" : ""
            );
            
            // 输出日志并完成调度
            Log.d(TAG, logMessage);
            // Cleared last so the guard covers the whole scheduling step.
            isSchedulingInProgress = false; // 重置防重复标志
        } catch (Exception e) {
            // The catch clears the guard too, so one failing call does not block later ones.
            Log.e(TAG, "scheduleNextPush: 安排下一次推送失败: " + e.getMessage(), e);
            // 确保在异常情况下也重置标志
            isSchedulingInProgress = false;
        }
    }
    
    /**
     * 检查调度所需的权限是否完整
     * @return 是否有足够权限执行推送
     */
    private boolean checkSchedulePermission() {
        // Both checks must pass: notifications on Android 13 and up, exact alarms on Android 12
        // and up; older versions skip the matching check and count as granted, and any exception
        // counts as denied.
        try {
            boolean hasNotificationPermission = true;
            boolean canScheduleExact = true;
            
            // Android 13+ 检查通知权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The permission is named by string, so this compiles without the Android 13
                // constant.
                hasNotificationPermission = context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 
                    android.content.pm.PackageManager.PERMISSION_GRANTED;
            }
            
            // Android 12+ 检查精确闹钟权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Without exact-alarm access, setAlarmClock and setExactAndAllowWhileIdle would
                // throw, so this check stops scheduling first.
                canScheduleExact = alarmManager.canScheduleExactAlarms();
            }
            
            boolean result = hasNotificationPermission && canScheduleExact;
            
            if (!result) {
                Log.e(TAG, String.format("checkSchedulePermission: 缺少必要权限 - 通知权限: %b, 闹钟权限: %b", 
                    hasNotificationPermission, canScheduleExact));
            }
            
            return result;
        } catch (Exception e) {
            Log.e(TAG, "checkSchedulePermission: 检查权限时出错: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 检测是否为华为设备，用于特殊处理
     * @return 是否为华为设备
     */
    private boolean isHuaweiDevice() {
        // Returns true when Build.MANUFACTURER, lower-cased, contains either of the two listed
        // substrings; MODEL is read only for the log.
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        
        boolean isHuawei = manufacturer != null && 
                          (manufacturer.toLowerCase().contains("huawei") || 
                           manufacturer.toLowerCase().contains("honor"));
        
        if (isHuawei) {
            Log.d(TAG, "isHuaweiDevice: 检测到华为设备, 制造商: " + manufacturer + ", 型号: " + model);
        }
        
        return isHuawei;
    }
    
    /**
     * 生成请求码
     * 基于任务ID的哈希值与内容索引计算
     */
    private int generateRequestCode(String taskId, int contentIndex) {
        // Example: a hashCode of 123456 with index 2 gives 123458, and with the check index 999
        // gives 124455; a hashCode of -500 with index 2 gives abs(-498) = 498.
        int code = Math.abs(taskId.hashCode() + contentIndex);
        Log.d(TAG, String.format("generateRequestCode: 生成请求码 - 任务=%s, 索引=%d, 请求码=%d",
            taskId, contentIndex, code));
        return code;
    }
    
    /**
     * 计算下一次触发时间 - 核心时间计算逻辑
     * 
     * @param taskId 任务ID
     * @param options 推送选项
     * @param lastTriggerTime 上次触发时间（毫秒）
     * @param cdTime CD时间（小时），可以是小数
     * @param startTimeMillis 任务开始时间（毫秒）
     * @return 下一次触发时间（毫秒）
     */
    private long calculateNextTriggerTime(String taskId, Plugin_push.Opt_localPush options, long lastTriggerTime, float cdTime, long startTimeMillis) {
        // Decides the next push time from the stored state. Order: a first "IMMEDIATE_PUSH" push,
        // repeated immediate pushes, the first push of other tasks, then the CD-plus-daily-point
        // rule for later pushes. Only the last path saves its result as the last trigger time; any
        // exception returns now plus 10 minutes.
        try {
            long now = System.currentTimeMillis();
            
            // Also runs in findNearestTimePointInternal, so test timing can only stay on in a
            // debuggable build.
            if (TEST_MODE && !isDebugBuild(context)) {
                // 确保在正式环境中测试模式被错误启用时自动禁用
                Log.w(TAG, "calculateNextTriggerTime: 检测到在正式环境中测试模式被错误启用，自动禁用");
                TEST_MODE = false; // 强制禁用测试模式
            }
            
            // 检查时间点中是否包含立即推送标记
            String[] timePoints = options.getStandardTimePoints();
            boolean hasImmediate = false;
            if (timePoints != null) {
                for (String timePoint : timePoints) {
                    if ("IMMEDIATE_PUSH".equals(timePoint)) {
                        hasImmediate = true;
                        break;
                    }
                }
            }
            // Example: points ["IMMEDIATE_PUSH"] with no previous trigger at 10:00:00 give
            // 10:00:05.
            if (hasImmediate && lastTriggerTime == 0) {
                // 首次立即推送，安排在5秒后
                long nextTime = now + 5000;
                Log.d(TAG, "calculateNextTriggerTime: 检测到立即推送标记，将于 " + dateFormat.format(new Date(nextTime)) + " 推送");
                return nextTime;
            }
            
            // 1 means the task has the immediate marker and has already had a push time scheduled.
            int isImmediatePush = (hasImmediate && lastTriggerTime > 0) ? 1 : 0;
            
            // 如果是需要重复的立即推送，添加CD间隔后再次推送
            if (isImmediatePush == 1 && options.needRepeat) {
                // CD时间（小时）按小数精确转换为毫秒
                long cdTimeMillis = (long) ((float) 3600 * 1000 * cdTime);
                
                // 确保至少有36秒间隔
                if (cdTimeMillis < 36000) cdTimeMillis = 36000;
                
                // 计算下一次时间（上次时间 + CD时间）
                long nextTime = lastTriggerTime + cdTimeMillis;
                
                // 如果计算的下一次时间已经过了，就设置为当前时间+CD时间
                if (nextTime <= now) {
                    // Example: CD 1 h, last trigger 09:00, now 11:00; 10:00 has already passed, so
                    // the push moves to now + 3,600,000 ms, 12:00. The 36,000 ms floor applies
                    // first, so a CD of 0 still waits 36 s.
                    nextTime = now + cdTimeMillis;
                    Log.d(TAG, "calculateNextTriggerTime: 计算的下一次时间已过，调整为当前时间 + CD");
                }
                
                Log.d(TAG, String.format("calculateNextTriggerTime: 需要重复推送，下一次将于 %s 推送 (CD=%.2f小时)", 
                    dateFormat.format(new Date(nextTime)), cdTime));
                return nextTime;
            } else if (isImmediatePush == 1 && !options.needRepeat) {
                // 非重复的立即推送，任务已完成，下一次设为永不触发
                Log.d(TAG, "calculateNextTriggerTime: 立即推送任务设置为只推一次，不再调度");
                // Long.MAX_VALUE stands for no further push.
                return Long.MAX_VALUE;
            }
            
            // 1. 首次推送的情况
            if (lastTriggerTime == 0) {
                // 检查开始时间是否已到，如果还没到，设置为开始时间
                if (now < startTimeMillis) {
                    // A first push before its start time fires exactly at the start, with no
                    // alignment to daily points.
                    Log.d(TAG, String.format("calculateNextTriggerTime: 首次推送，还未到开始时间，将于 %s 推送", 
                           dateFormat.format(new Date(startTimeMillis))));
                    return startTimeMillis;
                } else {
                    // 开始时间已到，优先查找时间点
                    Log.d(TAG, String.format("calculateNextTriggerTime: 首次推送，startTime(%.2f小时)已到达，当前时间=%s", 
                            options.startTime, dateFormat.format(new Date(now))));
                    
                    // Read again from options; an empty array sends first pushes down the CD-only
                    // branches below.
                    String[] firstPushTimePoints = options.getStandardTimePoints();
                    if (firstPushTimePoints == null || firstPushTimePoints.length == 0) {
                        // 如果没有时间点，根据 cdTime 计算下一次推送时间
                        if (cdTime > 0) {
                            // Example: CD 0.5 h with no daily points gives now + 1,800,000 ms.
                            long intervalMillis = (long) ((float) 3600 * 1000 * cdTime); 
                            long nextTime = now + intervalMillis;
                            Log.d(TAG, String.format("calculateNextTriggerTime: 时间点数组为空，使用CD时间计算：%.2f小时后（%s）", 
                                cdTime, dateFormat.format(new Date(nextTime))));
                            return nextTime;
                        } 
                        // cdTime为0且只推一次时，1分钟后执行
                        else if (!options.needRepeat) {
                            // A once-only task whose CD read back as 0 fires one minute after its
                            // start has passed.
                            long nextTime = now + MINUTE_IN_MILLIS; // 默认1分钟后执行一次性推送
                            Log.d(TAG, String.format("calculateNextTriggerTime: 时间点数组为空，不重复任务，一次性推送将在 %s 执行", 
                                dateFormat.format(new Date(nextTime))));
                            return nextTime;
                        }
                        // 最后的默认情况：30分钟后
                        else {
                            // A repeat task with a CD that is not positive and no points waits 30
                            // minutes.
                            long nextTime = now + 30 * 60 * 1000;
                            Log.d(TAG, String.format("calculateNextTriggerTime: 时间点数组为空且CD为0，使用默认延迟：%s", 
                                dateFormat.format(new Date(nextTime))));
                            return nextTime;
                        }
                    }
                    
                    // 打印时间点用于调试
                    Log.d(TAG, String.format("calculateNextTriggerTime: 首次推送，查找时间点。当前完整时间=%s, 时间点数组=%s", 
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(now)), 
                        Arrays.toString(firstPushTimePoints)));

                    // The first push after the start goes to the next daily point after now, not
                    // to the start time itself.
                    long nearestTimePoint = findNearestTimePointInternal(now, firstPushTimePoints);
                    
                    // 检查是否是今天的时间点
                    Calendar nowCal = Calendar.getInstance();
                    nowCal.setTimeInMillis(now);
                    Calendar pointCal = Calendar.getInstance();
                    pointCal.setTimeInMillis(nearestTimePoint);
                    
                    // Only chooses the word "today" or "tomorrow" in the log; the returned time
                    // does not depend on it.
                    boolean isToday = (nowCal.get(Calendar.YEAR) == pointCal.get(Calendar.YEAR) && 
                                      nowCal.get(Calendar.DAY_OF_YEAR) == pointCal.get(Calendar.DAY_OF_YEAR));
                    
                    SimpleDateFormat debugFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Log.d(TAG, String.format("calculateNextTriggerTime: 首次推送，已过开始时间，匹配到时间点 %s (%s)",
                           debugFormat.format(new Date(nearestTimePoint)),
                           isToday ? "今天" : "明天"));
                    return nearestTimePoint; 
                }
            }
            
            // 2. 非首次推送的情况，计算基于CD时间的下一次推送时间
            long cdTimeMillis = (long) ((float) 3600 * 1000 * cdTime);
            
            // 记录调试信息，显示小时和毫秒值
            Log.d(TAG, String.format("calculateNextTriggerTime: CD时间设置为 %.2f 小时（%d毫秒）", 
                  cdTime, cdTimeMillis));
            
            // 最小间隔为36秒
            if (cdTimeMillis < 36000) {
                // The 36 s floor equals the 0.01 h minimum that createPushTask applies to small CD
                // values.
                cdTimeMillis = 36000;
                Log.d(TAG, "calculateNextTriggerTime: CD时间过短，调整为36秒");
            }
            
            // 只推一次的任务不再调度
            if (!options.needRepeat) {
                Log.d(TAG, "calculateNextTriggerTime: 任务设置为只推一次，不再调度");
                // Once-only tasks get no second push here; scheduleNextPush normally retires them
                // before reaching this method.
                return Long.MAX_VALUE;
            }
            
            // 基础下一次触发时间（上次触发时间 + CD时间）
            long nextTriggerTime = lastTriggerTime + cdTimeMillis;
            
            // 确保下一次触发时间晚于当前时间
            if (nextTriggerTime <= now) {
                // Example: last trigger 08:00 with CD 1 h gives 09:00, which is past at 10:30, so
                // the push moves to 11:30.
                nextTriggerTime = now + cdTimeMillis;
                Log.d(TAG, String.format("calculateNextTriggerTime: CD时间过短，调整为当前时间后的CD时间 %s", 
                    dateFormat.format(new Date(nextTriggerTime))));
            }
            
            // 获取每日时间点
            long nearestTimePointMillis = findNearestTimePointInternal(now, options.getStandardTimePoints());
            
            // 如果没有配置时间点，直接用CD时间
            if (timePoints == null || timePoints.length == 0) {
                Log.d(TAG, "calculateNextTriggerTime: 没有时间点，仅使用CD时间");
            } else {
                // Example: CD time 12:00 at now 11:00; points ["09:00","13:00"] give 13:00,
                // already after 12:00, so it is used; points ["11:30","18:00"] give 11:30, earlier
                // than 12:00, so the search restarts from 12:00 and gives 18:00.
                if (nearestTimePointMillis < nextTriggerTime) {
                    // 找到CD时间后的下一个时间点
                    nearestTimePointMillis = findNearestTimePointInternal(nextTriggerTime, options.getStandardTimePoints());
                    Log.d(TAG, String.format("calculateNextTriggerTime: 找到CD时间后的下一个时间点: CD=%s, 调整后时间点=%s",
                          dateFormat.format(new Date(nextTriggerTime)),
                          dateFormat.format(new Date(nearestTimePointMillis))));
                } else {
                    // 下一个时间点晚于CD时间，直接使用该时间点
                    Log.d(TAG, String.format("calculateNextTriggerTime: 下一个时间点晚于CD时间: 时间点=%s, CD=%s",
                          dateFormat.format(new Date(nearestTimePointMillis)), 
                          dateFormat.format(new Date(nextTriggerTime))));
                }
                // With daily points the push always lands on a point, never on the raw CD time.
                nextTriggerTime = nearestTimePointMillis;
            }
            
            // 保存并返回结果
            // 更新最后触发时间
            savePrefsAsync(prefs.edit().putLong(KEY_TASK_LAST_TRIGGER_TIME + taskId, nextTriggerTime), "保存下一次触发时间");
            
            // The saved time becomes the base for the next CD: each repeat is measured from the
            // time scheduled here, not from when the notification was shown.
            Log.d(TAG, "calculateNextTriggerTime: 保存下一次触发时间");
            return nextTriggerTime;
            
        } catch (Exception e) {
            // A failed calculation still yields a time, so scheduleNextPush sets an alarm 10
            // minutes out instead of dropping the task.
            Log.e(TAG, "calculateNextTriggerTime: 计算下一次触发时间失败: " + e.getMessage(), e);
            // 出错时返回一个保守的时间（当前时间+10分钟）
            return System.currentTimeMillis() + 10 * 60 * 1000;
        }
    }
    
    /**
     * 查找最近的时间点（公开方法）
     * @param baseDate 基准时间（毫秒）
     * @param timePoints 标准时间点数组（"HH:MM"格式）
     * @return 最近的时间点（毫秒），今天没有更晚的时间点时返回明天的第一个时间点
     */
    public long findNearestTimePoint(long baseDate, String[] timePoints) {
        // 直接调用内部方法
        return findNearestTimePointInternal(baseDate, timePoints);
    }
    
    /**
     * 查找最近的时间点（内部方法）
     * @param baseDate 基准时间（毫秒）
     * @param timePoints 标准时间点数组（"HH:MM"格式）
     * @return 最近的时间点（毫秒）
     */
    private long findNearestTimePointInternal(long baseDate, String[] timePoints) {
        // 在调用任何时间计算前检查TEST_MODE
        if (TEST_MODE && !isDebugBuild(context)) {
            Log.w(TAG, "findNearestTimePoint: 检测到在正式环境中测试模式被错误启用，自动禁用");
            TEST_MODE = false; // 强制禁用测试模式
        }
        
        // Returns the first daily point strictly after baseDate in the device's time zone, or the
        // earliest point on the next day. Null or empty input gives baseDate + 5 minutes, an
        // "IMMEDIATE_PUSH" entry gives baseDate + 10 seconds, and unexpected errors give baseDate
        // + 10 minutes.
        SimpleDateFormat debugFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Log.d(TAG, "findNearestTimePoint: 开始查找最近时间点，基准时间=" + debugFormat.format(new Date(baseDate)));
        
        // 参数校验
        try {
            if (timePoints == null || timePoints.length == 0) {
                Log.e(TAG, "findNearestTimePoint: 时间点数组为空");
                // Example: an empty array at base 10:00 gives 10:05.
                return baseDate + 5 * 60 * 1000; // 默认5分钟后
            }
            
            // 检查是否包含立即推送标记
            for (String timePoint : timePoints) {
                if ("IMMEDIATE_PUSH".equals(timePoint)) {
                    Log.d(TAG, "findNearestTimePoint: 检测到立即推送标记，返回当前时间加10秒");
                    // The marker is checked before any parsing, so it wins over every other entry
                    // in the array.
                    return baseDate + 10 * 1000; // 当前时间加10秒
                }
            }
            
            // 记录输入的时间点数组
            Log.d(TAG, "findNearestTimePoint: 时间点数组：" + Arrays.toString(timePoints));
        } catch (Exception e) {
            Log.e(TAG, "findNearestTimePoint: 检查时间点数组长度失败: " + e.getMessage(), e);
            return baseDate + 5 * 60 * 1000; // 默认5分钟后
        }
        
        try {
            // 获取基础日期信息
            Calendar baseCalendar = Calendar.getInstance();
            baseCalendar.setTimeInMillis(baseDate);
            
            // 获取当前时间（精确到小时和分钟）
            int currentHour = baseCalendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = baseCalendar.get(Calendar.MINUTE);
            
            Log.d(TAG, String.format("findNearestTimePoint: 当前时间 %02d:%02d, 时间点数组=%s", 
                currentHour, currentMinute, Arrays.toString(timePoints)));
            
            // 将所有时间点解析为[小时, 分钟]
            List<int[]> parsedTimes = new ArrayList<>();
            String firstValidTimePoint = null;
            int firstValidHour = -1;
            int firstValidMinute = -1;
            
            for (String timePoint : timePoints) {
                if (timePoint == null) continue;
                if (timePoint.isEmpty()) continue;
                
                // 解析 "HH:MM" 或 "HH" 格式的时间点
                try {
                    // Accepts "HH:MM" or a bare hour: "9" parses as 09:00 and "9:5" as 09:05; text
                    // that does not parse throws NumberFormatException, is logged and skipped.
                    String[] parts = timePoint.split(":");
                    int hour = Integer.parseInt(parts[0].trim());
                    int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
                    parsedTimes.add(new int[]{hour, minute});
                    
                    // 寻找今天未过的最近时间点
                    if (hour > currentHour || (hour == currentHour && minute > currentMinute)) {
                        // Keeps the earliest point later than the base hour and minute; seconds
                        // are ignored, so at 14:30:20 a "14:30" entry is not later. Example:
                        // ["20:30","9","15:00","14:30"] at 14:30:20 keeps 15:00.
                        if (firstValidTimePoint == null || hour < firstValidHour || (hour == firstValidHour && minute < firstValidMinute)) {
                            firstValidTimePoint = timePoint;
                            firstValidHour = hour;
                            firstValidMinute = minute;
                            Log.d(TAG, String.format("findNearestTimePoint: 发现今天晚于当前时间的时间点: %02d:%02d", hour, minute));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "findNearestTimePoint: 解析时间字符串失败: " + timePoint + ", " + e.getMessage());
                }
            }
            
            // 排序时间点，便于调试
            Collections.sort(parsedTimes, new Comparator<int[]>() {
                // The sort matters beyond logging: parsedTimes.get(0) below must be the day's
                // earliest point to serve as tomorrow's first one.
                @Override
                public int compare(int[] t1, int[] t2) {
                    if (t1[0] != t2[0]) {
                        return t1[0] - t2[0];
                    }
                    return t1[1] - t2[1];
                }
            });
            
            StringBuilder sortedTimesBuilder = new StringBuilder();
            for (int[] time : parsedTimes) {
                if (sortedTimesBuilder.length() > 0) {
                    sortedTimesBuilder.append(", ");
                }
                sortedTimesBuilder.append(String.format("%02d:%02d", time[0], time[1]));
            }
            Log.d(TAG, "findNearestTimePoint: 排序后的时间点: " + sortedTimesBuilder.toString());
            
            Calendar nextTriggerCal = Calendar.getInstance();
            nextTriggerCal.setTimeInMillis(baseDate);

            if (firstValidTimePoint != null) {
                // Today's point is set with seconds and milliseconds cleared, so 15:00 means
                // 15:00:00.000.
                nextTriggerCal.set(Calendar.HOUR_OF_DAY, firstValidHour);
                nextTriggerCal.set(Calendar.MINUTE, firstValidMinute);
                nextTriggerCal.set(Calendar.SECOND, 0);
                nextTriggerCal.set(Calendar.MILLISECOND, 0);
                Log.d(TAG, "findNearestTimePoint: 找到今天的时间点 " + firstValidHour + ":" + firstValidMinute + " (" + firstValidTimePoint + "), 完整时间=" + debugFormat.format(new Date(nextTriggerCal.getTimeInMillis())));
            } else {
                try {
                    // 如果没有更多今天的时间点，就寻找明天的第一个时间点
                    if (parsedTimes.size() > 0) {
                        // Example: at 21:00 with ["09:00","18:00"] no point is later today, so the
                        // result is 09:00 the next day.
                        int[] nextDayFirstTimeArr = parsedTimes.get(0);
                        int nextDayHour = nextDayFirstTimeArr[0];
                        int nextDayMinute = nextDayFirstTimeArr[1];
                        
                        nextTriggerCal.add(Calendar.DAY_OF_MONTH, 1);
                        nextTriggerCal.set(Calendar.HOUR_OF_DAY, nextDayHour);
                        nextTriggerCal.set(Calendar.MINUTE, nextDayMinute);
                        nextTriggerCal.set(Calendar.SECOND, 0);
                        nextTriggerCal.set(Calendar.MILLISECOND, 0);
                        
                        Log.d(TAG, "findNearestTimePoint: 没有更多时间点，使用明天 " + nextDayHour + ":" + nextDayMinute + ", 完整时间=" + debugFormat.format(new Date(nextTriggerCal.getTimeInMillis())));
                    } else if (timePoints.length > 0 && timePoints[0] != null) {
                        // 兜底逻辑，如果parsedTimes为空，使用原始时间点
                        String firstEntry = timePoints[0];
                        // Reached only when no entry parsed; re-parsing the first entry then
                        // throws, and the catch below uses the next day at 10:00.
                        if (firstEntry.isEmpty() || "IMMEDIATE_PUSH".equals(firstEntry)) {
                            if ("IMMEDIATE_PUSH".equals(firstEntry)) {
                                Log.d(TAG, "findNearestTimePoint: 检测到立即推送标记，返回当前时间加10秒");
                                return baseDate + 10 * 1000; // 当前时间加10秒
                            }
                            throw new Exception("第一个时间点为空字符串");
                        }
                        
                        String[] parts = firstEntry.split(":");
                        int hour = Integer.parseInt(parts[0].trim());
                        int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
                        
                        nextTriggerCal.add(Calendar.DAY_OF_MONTH, 1);
                        nextTriggerCal.set(Calendar.HOUR_OF_DAY, hour);
                        nextTriggerCal.set(Calendar.MINUTE, minute);
                        nextTriggerCal.set(Calendar.SECOND, 0);
                        nextTriggerCal.set(Calendar.MILLISECOND, 0);
                        
                        Log.d(TAG, "findNearestTimePoint: 没有更多时间点，使用明天 " + hour + ":" + minute + " (" + firstEntry + "), 完整时间=" + debugFormat.format(new Date(nextTriggerCal.getTimeInMillis())));
                    } else {
                         // 如果连原始时间点都是空或无效的，则抛出异常
                         throw new Exception("时间点数组为空或第一个元素为null");
                    }
                } catch (Exception e) {
                    // Used when no entry can be parsed: 10:00:00 on the day after baseDate.
                    Log.e(TAG, "findNearestTimePoint: 解析第一个时间点失败，使用默认值: " + e.getMessage());
                    // 解析失败时使用明天10:00
                    nextTriggerCal.add(Calendar.DAY_OF_MONTH, 1);
                    nextTriggerCal.set(Calendar.HOUR_OF_DAY, 10);
                    nextTriggerCal.set(Calendar.MINUTE, 0);
                    nextTriggerCal.set(Calendar.SECOND, 0);
                    nextTriggerCal.set(Calendar.MILLISECOND, 0);
                }
            }
            
            long resultTime = nextTriggerCal.getTimeInMillis();
            Log.d(TAG, "findNearestTimePoint: 最终返回的时间点: " + debugFormat.format(new Date(resultTime)));
            
            // 检查返回的时间点是否在基准时间之后
            if (resultTime <= baseDate) {
                // Guarantees a result strictly after baseDate by adding one more day whenever the
                // computed time is not later.
                Log.w(TAG, String.format("findNearestTimePoint: 计算出的时间点 %s 不在基准时间 %s 之后，调整为第二天", 
                         debugFormat.format(new Date(resultTime)),
                         debugFormat.format(new Date(baseDate))));
                // 如果仍然不在未来，则无条件在当前基础上增加一天
                nextTriggerCal.add(Calendar.DAY_OF_MONTH, 1);
                resultTime = nextTriggerCal.getTimeInMillis();
                Log.d(TAG, "findNearestTimePoint: 调整后的时间点: " + debugFormat.format(new Date(resultTime)));
            }
            
            return resultTime;
        } catch (Exception e) {
            // Falls back to baseDate plus 10 minutes for any unexpected error in the calculation.
            Log.e(TAG, "findNearestTimePoint: 查找最近时间点失败: " + e.getMessage(), e);
            // 降级处理 - 返回当前时间后的10分钟
            return baseDate + 10 * 60 * 1000;
        }
    }
    
    /**
     * 取消所有与指定任务相关的推送
     * @param taskId 任务ID
     */
    public void cancelTask(String taskId) {
        // Disables the task first so scheduleNextPush refuses it, then cancels the push alarm for
        // every content index 0 to count - 1 and the start-time check alarm. Stored keys and
        // contents stay, so cancelAllTasks still lists the task and createPushTask with the same
        // id enables it again.
        try {
            Log.d(TAG, "cancelTask: 开始取消任务 " + taskId);
            
            // 将任务标记为禁用
            SharedPreferences.Editor editor = prefs.edit();
            // The importance marker makes savePrefsAsync follow apply with a commit on the worker
            // thread.
            editor.putBoolean(KEY_TASK_ENABLED + taskId, false);
            // 带"重要"标记，会在后台线程额外同步提交
            savePrefsAsync(editor, "重要：禁用任务");
            
            // 查找并取消所有关联的推送
            SharedPreferences contentPrefs = context.getSharedPreferences("LocalPushContent_" + taskId, Context.MODE_PRIVATE);
            int count = contentPrefs.getInt("content_count", 0);
            
            Log.d(TAG, "cancelTask: 任务包含 " + count + " 条内容");
            
            // 遍历所有内容索引，取消可能的推送
            for (int i = 0; i < count; i++) {
                Intent intent = new Intent(this.context, AlarmReceiver.class);
                intent.setAction(AlarmReceiver.ACTION_LOCAL_PUSH_NOTIFICATION);
                // Cancellation matches an alarm by request code plus the intent's component and
                // action; extras are ignored, so this bare intent finds the alarm set with the
                // full extras.
                int requestCode = generateRequestCode(taskId, i);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        this.context,
                        requestCode, 
                        intent, 
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                
                alarmManager.cancel(pendingIntent);
                Log.d(TAG, String.format("cancelTask: 取消任务 %s 的闹钟，索引=%d, 请求码=%d", 
                    taskId, i, requestCode));
            }
            
            // 取消开始时间检查闹钟（索引999）
            Intent checkIntent = new Intent(this.context, AlarmReceiver.class);
            // Index 999 rebuilds the check alarm's request code from
            // calculateFirstPushTimeAndSchedule.
            checkIntent.setAction(AlarmReceiver.ACTION_CHECK_TIME_POINTS);
            PendingIntent checkPendingIntent = PendingIntent.getBroadcast(
                    this.context,
                    generateRequestCode(taskId, 999),
                    checkIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            alarmManager.cancel(checkPendingIntent);
            
            Log.d(TAG, "cancelTask: 任务 " + taskId + " 已成功取消");
        } catch (Exception e) {
            Log.e(TAG, "cancelTask: 取消任务失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 取消所有本地推送任务
     */
    public void cancelAllTasks() {
        // Task ids are recovered from the enabled-flag keys, so already disabled tasks are
        // cancelled again and tasks with no enabled key are missed.
        try {
            Log.d(TAG, "cancelAllTasks: 开始取消所有任务");
            
            // 获取所有任务ID
            List<String> taskIds = new ArrayList<>();
            
            // 从SharedPreferences中遍历所有任务ID
            for (String key : prefs.getAll().keySet()) {
                // Example: key "task_enabled_abc" gives task id "abc".
                if (key.startsWith(KEY_TASK_ENABLED)) {
                    String taskId = key.substring(KEY_TASK_ENABLED.length());
                    taskIds.add(taskId);
                }
            }
            
            Log.d(TAG, "cancelAllTasks: 找到 " + taskIds.size() + " 个任务");
            
            // 逐个取消任务
            for (String taskId : taskIds) {
                cancelTask(taskId);
            }
            
            Log.d(TAG, "cancelAllTasks: 所有本地推送任务已取消");
        } catch (Exception e) {
            Log.e(TAG, "cancelAllTasks: 取消所有任务失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sets the mode here, in NotificationScheduler, and through reflection in
     * NotificationReportService; a failure to reach the last one is logged and leaves the other
     * two set.
     */
    public static void setTestMode(boolean testMode) {
        TEST_MODE = testMode;
        Log.d(TAG, "设置推送环境模式: " + (TEST_MODE ? "测试环境" : "正式环境"));
        NotificationScheduler.TEST_MODE = testMode;
        try {
            Class<?> reportServiceClass = Class.forName("com.lorriria.nt.ability.plugin.push.localpush.NotificationReportService");
            // setBoolean with a null target requires a static boolean field; setAccessible lets it
            // reach a private one.
            Field testModeField = reportServiceClass.getDeclaredField("TEST_MODE");
            testModeField.setAccessible(true);
            testModeField.setBoolean(null, testMode);
        } catch (Exception e) {
            Log.e(TAG, "同步测试模式到ReportService失败: " + e.getMessage());
        }
    }
    
    // 从SharedPreferences恢复任务选项，返回一个新的Opt_localPush对象
    public Plugin_push.Opt_localPush reconstructTaskOption(Context context, String taskId) {
        // Rebuilds options from the task prefs file of the given context rather than the
        // instance's prefs field. pushId receives the task id, and startTime, contents and expiry
        // are not restored.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Plugin_push.Opt_localPush options = new Plugin_push.Opt_localPush();
        
        options.pushId = taskId;
        
        // 从KEY_TASK_TIME_POINTS恢复时间点
        String timePointsStr = prefs.getString(KEY_TASK_TIME_POINTS + taskId, "");
        if (!TextUtils.isEmpty(timePointsStr)) {
            try {
                // Reverses the comma join from createPushTask: "09:00,21:30" becomes
                // ["09:00","21:30"].
                options.timePoints = timePointsStr.split(",");
                Log.d(TAG, "reconstructTaskOption: 成功恢复时间点: " + formatTimePoints(options.getStandardTimePoints()));
            } catch (Exception e) {
                Log.e(TAG, "reconstructTaskOption: 解析时间点失败: " + e.getMessage());
                // Tasks saved without points come back with a single 12:00 point, so they are then
                // scheduled on daily points.
                options.timePoints = new String[]{"12:00"}; // 安全默认值
            }
        } else {
            // 没有保存时间点时使用默认值
            options.timePoints = new String[]{"12:00"}; // 安全默认值
        }
        
        // 读取cdTime，处理不同类型数据，默认24小时
        float cdTimeValue = 24f;
        // Same CD reading rules as scheduleNextPush: a positive float is used, a raw Integer or
        // Float replaces the 24 h default, and only a missing key or another type keeps 24 h.
        try {
            float storedCdTime = prefs.getFloat(KEY_TASK_CD_TIME + taskId, 0f);
            
            if (storedCdTime > 0) {
                cdTimeValue = storedCdTime;
            } else {
                try {
                    if (prefs.contains(KEY_TASK_CD_TIME + taskId)) {
                        // 尝试各种可能的类型解析
                        Object cdTimeObj = prefs.getAll().get(KEY_TASK_CD_TIME + taskId);
                        if (cdTimeObj instanceof Integer) {
                            // 兼容以整数类型保存的数据
                            int intValue = (Integer) cdTimeObj;
                            cdTimeValue = intValue;
                            Log.d(TAG, String.format("reconstructTaskOption: 从旧整数格式获取到CD时间: %d小时", intValue));
                        } else if (cdTimeObj instanceof Float) {
                            cdTimeValue = (Float) cdTimeObj;
                            Log.d(TAG, String.format("reconstructTaskOption: 从float格式获取到CD时间: %.2f小时", cdTimeValue));
                        } else {
                            // 无法正确解析时使用默认值24小时
                            Log.w(TAG, "reconstructTaskOption: CD时间类型不匹配，使用默认值24小时，原始类型: " + 
                                  (cdTimeObj != null ? cdTimeObj.getClass().getSimpleName() : "null"));
                        }
                    } else {
                        // 如果键不存在，使用默认值
                        Log.d(TAG, "reconstructTaskOption: CD时间键不存在，使用默认值24小时");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "reconstructTaskOption: 读取CD时间失败，使用默认值24小时: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // getFloat在值以其他类型保存时会抛出异常，改为直接读取原始值
            try {
                if (!prefs.contains(KEY_TASK_CD_TIME + taskId)) {
                    Log.d(TAG, "reconstructTaskOption: 异常处理中CD时间键不存在，使用默认值24小时");
                } else {
                    Object cdTimeObj = prefs.getAll().get(KEY_TASK_CD_TIME + taskId);
                    if (cdTimeObj instanceof Integer) {
                        int intValue = (Integer) cdTimeObj;
                        cdTimeValue = intValue;
                        Log.d(TAG, String.format("reconstructTaskOption: 异常处理中从整数格式获取到CD时间: %d小时", intValue));
                    } else if (cdTimeObj instanceof Float) {
                        cdTimeValue = (Float) cdTimeObj;
                        Log.d(TAG, String.format("reconstructTaskOption: 异常处理中从float格式获取到CD时间: %.2f小时", cdTimeValue));
                    } else {
                        Log.w(TAG, "reconstructTaskOption: 异常处理中CD时间类型不匹配，使用默认值24小时");
                    }
                }
            } catch (Exception e2) {
                Log.e(TAG, "reconstructTaskOption: 所有CD时间读取方式都失败，使用默认值24小时: " + e2.getMessage());
            }
        }
        
        options.cdTime = cdTimeValue;
        options.isRandom = prefs.getBoolean(KEY_TASK_IS_RANDOM + taskId, false);
        // A missing key reads as true, so a task with no stored flag is rebuilt as repeating.
        options.needRepeat = prefs.getBoolean(KEY_TASK_NEED_REPEAT + taskId, true);
        
        // Used only for the log line below.
        int contentCount = prefs.getInt(KEY_TASK_CONTENT_COUNT + taskId, 0);
        String modeName = TEST_MODE ? "测试" : "正式";
        String timeUnit = TEST_MODE ? "分钟" : "小时";
        Log.d(TAG, String.format("reconstructTaskOption: 任务参数已恢复 - 模式=%s, CD时间=%.2f%s, 时间点=%s, 随机=%b, 内容数=%d, 只推一次=%b",
                modeName, options.cdTime, timeUnit, formatTimePoints(options.getStandardTimePoints()), options.isRandom, contentCount, !options.needRepeat));
        
        return options;
    }

    // 异步写入SharedPreferences，带"重要"标记的写入会在后台线程额外同步提交
    private void savePrefsAsync(final SharedPreferences.Editor editor, final String logMessage) {
        // apply updates memory at once and writes to disk in the background. When the log message
        // contains "重要", the same editor is also committed on the single prefsExecutor thread, so
        // these writes run one after another in submit order and their result and duration are
        // logged.
        try {
            editor.apply();
            if (logMessage != null && logMessage.contains("重要")) {
                // 只有拥有"重要"标记的写入才使用同步提交，避免频繁同步操作
                prefsExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long startTime = System.currentTimeMillis();
                            // 使用同步提交确保关键数据被写入
                            boolean success = editor.commit();
                            long elapsed = System.currentTimeMillis() - startTime;
                            
                            if (success) {
                                Log.d(TAG, String.format("savePrefsAsync: %s 同步成功，耗时%dms", 
                                    logMessage, elapsed));
                            } else {
                                Log.e(TAG, String.format("savePrefsAsync: %s 同步失败，耗时%dms", 
                                    logMessage, elapsed));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "savePrefsAsync: 同步出错: " + e.getMessage(), e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "savePrefsAsync: " + logMessage + " 失败: " + e.getMessage(), e);
        }
    }
    
    /**
     * 判断是否是调试构建
     * @param context 上下文
     * @return 是否是调试构建
     */
    private boolean isDebugBuild(Context context) {
        try {
            // True when the installed app carries FLAG_DEBUGGABLE; an exception counts as a
            // release build, which switches TEST_MODE off in the callers.
            return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            Log.e(TAG, "isDebugBuild: 检查构建类型失败: " + e.getMessage());
            return false; // 默认返回false，确保在异常情况下使用正式环境逻辑
        }
    }
}
