/*
 * Bridges Android code and the Cocos script runtime through the JsbBridgeWrapper singleton. The
 * constructor clears all script listeners and installs one callback for a key, register adds more
 * key listeners, and onSend checks a message and hands it to the game thread to dispatch. Script
 * messages are passed to the UI thread of a weakly held Activity, and they are dropped once that
 * Activity is collected or finishing. Every dispatch path, from an instance or a static method,
 * holds the shared static JNI_LOCK. Errors are logged rather than thrown to callers.
 */
package com.lorriria.nt.ability.communication.channel.cocos;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridgeWrapper;
import com.lorriria.core.EasyEmitter;
import com.lorriria.nt.ability.communication.Channel;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * CCBridge 类用于处理 Android 与 cocos 游戏引擎之间的交互。
 * 该类负责注册事件监听器、分发事件到脚本以及处理来自游戏引擎的回调。
 */
public class CCBridge {
    /**
     * 回调接口，用于处理从游戏接收到的消息。
     */
    public interface AbCallback {
        /**
         * 接收从游戏引擎发送的消息。
         *
         * @param body 消息内容
         * @param info 额外的消息信息
         */
        void receive(String body, Channel.ExtInfo info);
    }

    private static final String TAG = "CCBridge";
    // 使用弱引用持有 Activity 以避免内存泄漏
    private final WeakReference<Activity> activityRef;
    // 使用同步锁保护 JNI 调用的线程安全
    private static final Object JNI_LOCK = new Object();
    // 单线程执行器，按顺序提交 JNI 调用任务
    private static final ExecutorService JNI_EXECUTOR = Executors.newSingleThreadExecutor();
    // 限制发送内容大小为 1MB
    private static final int MAX_BODY_SIZE = 1024 * 1024;

    /**
     * 初始化 CCBridge 实例。
     *
     * @param activity 当前活动组件
     * @param key 事件键名
     * @param callback 回调接口实例
     */
    public CCBridge(Activity activity, String key, AbCallback callback) {
        // 保存 Activity 的弱引用，避免内存泄漏
        activityRef = new WeakReference<>(activity);
        try {
            JsbBridgeWrapper instance = getJsbBridgeWrapper();
            // getJsbBridgeWrapper returns null instead of throwing, so without the engine this
            // instance registers nothing and gives no sign beyond a log line.
            if (instance != null) {
                // 移除全部脚本事件监听
                instance.removeAllListeners();
                // 注册事件监听器来处理来自 cc 的事件
                if (!TextUtils.isEmpty(key) && callback != null) {
                    instance.addScriptEventListener(key, message -> {
                        // 使用弱引用安全地获取 Activity
                        Activity safeActivity = activityRef.get();
                        // Messages that arrive after the Activity is collected or has started
                        // finishing are discarded, not queued for later.
                        if (safeActivity != null && !safeActivity.isFinishing()) {
                            // 确保在主线程中处理回调
                            safeActivity.runOnUiThread(() -> {
                                try {
                                    // The constructor's callback always receives null as its
                                    // ExtInfo, whatever the script sent.
                                    callback.receive(message, null);
                                } catch (Exception e) {
                                    Log.e(TAG, "Error in receive callback: " + e.getMessage(), e);
                                }
                            });
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in CCBridge constructor: " + e.getMessage(), e);
        }
    }

    /**
     * 注册一个监听器以处理指定键的事件。
     *
     * @param activity 当前活动组件
     * @param key 事件键名
     * @param listener 事件监听器
     */
    public void register(Activity activity, String key, EasyEmitter.Listener<String> listener) {
        // 检查参数有效性
        if (TextUtils.isEmpty(key) || listener == null) {
            // Invalid arguments return quietly, with nothing logged.
            return;
        }

        try {
            JsbBridgeWrapper instance = getJsbBridgeWrapper();
            if (instance != null) {
                // This holds the given activity through its own weak reference rather than
                // activityRef. It adds to the existing listeners without clearing them.
                final WeakReference<Activity> listenerActivityRef = new WeakReference<>(activity);
                instance.addScriptEventListener(key, message -> {
                    Activity safeActivity = listenerActivityRef.get();
                    if (safeActivity != null && !safeActivity.isFinishing()) {
                        // 确保在主线程中处理回调
                        safeActivity.runOnUiThread(() -> {
                            try {
                                listener.call(message);
                            } catch (Exception | Error e) {
                                Log.e(TAG, "Error in listener callback: " + e.getMessage(), e);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Error registering event: " + e.getMessage(), e);
        }
    }

    /**
     * 发送消息到游戏引擎。
     *
     * @param key 事件键名
     * @param body 消息内容
     * @param info 额外的消息信息
     */
    public void onSend(String key, String body, Channel.ExtInfo info) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "Cannot send: key is empty");
            return;
        }

        if (body == null) {
            Log.e(TAG, "Cannot send: body is null");
            return;
        }

        // 如果有额外信息且包含 origin，优先使用 origin 作为 key
        if (info != null && info.origin instanceof String 
            && !TextUtils.isEmpty(info.origin.toString())) {
            // For example, key "a" with info.origin "b" is sent under "b"; a non-String origin, or
            // one whose text is empty, keeps "a".
            key = (String) info.origin;
        }

        // 防止发送过大的消息体
        if (body.length() > MAX_BODY_SIZE) {
            Log.e(TAG, "Body too large: " + body.length() + " bytes, max allowed: " + MAX_BODY_SIZE);
            return;
        }

        final String finalKey = key;
        // Everything after this point runs later on another thread, so onSend returns before the
        // dispatch happens and reports no result.
        safeRunOnGameThread(() -> {
            try {
                // 检查参数，空消息体不发送
                if (TextUtils.isEmpty(finalKey) || TextUtils.isEmpty(body)) {
                    Log.e(TAG, "Invalid arguments for dispatchEventToScript");
                    return;
                }

                JsbBridgeWrapper instance = getJsbBridgeWrapper();
                if (instance == null) {
                    Log.e(TAG, "JsbBridgeWrapper instance is null");
                    return;
                }

                if (body != null && body.length() > 500) {
                    String logBody = body.substring(0, 500) + "... (truncated)";
                }
                // 记录发送的 key 和消息长度
                Log.i(TAG, "n2j params: key=" + finalKey + ", body length=" + body.length());

                // 通过加锁方式安全地发送事件到脚本
                safeDispatchEventToScript(instance, finalKey, body);
            } catch (Throwable e) {
                Log.e(TAG, "Error in game thread task: " + e.getMessage(), e);
            }
        });
    }

    /**
     * 安全地获取 JsbBridgeWrapper 实例。
     *
     * @return JsbBridgeWrapper 实例或 null（如果获取失败）
     */
    private JsbBridgeWrapper getJsbBridgeWrapper() {
        try {
            return JsbBridgeWrapper.getInstance();
        } catch (Throwable e) {
            Log.e(TAG, "Error getting JsbBridgeWrapper instance: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 安全地在游戏线程上运行指定的 Runnable。
     *
     * @param runnable 要执行的任务
     */
    private void safeRunOnGameThread(Runnable runnable) {
        try {
            CocosHelper.runOnGameThread(runnable);
        } catch (Throwable e) {
            Log.e(TAG, "Error running task on game thread: " + e.getMessage(), e);
            // 如果无法在游戏线程上运行，尝试在主线程上运行
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 安全地向脚本分发事件。
     *
     * @param instance JsbBridgeWrapper 实例
     * @param key 事件键名
     * @param body 消息内容
     */
    private void safeDispatchEventToScript(JsbBridgeWrapper instance, String key, String body) {
        // A null body or empty key returns here without any log line, unlike the logged checks in
        // onSend.
        if (instance == null || TextUtils.isEmpty(key) || body == null) {
            return;
        }

        try {
            // 通过加锁方式安全地发送事件到脚本
            synchronized (JNI_LOCK) {
                instance.dispatchEventToScript(key, body);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Error dispatching event to script: " + e.getMessage(), e);
        }
    }

    /**
     * 静态方法，用于安全地调用 JNI 事件分发。
     *
     * @param key 事件键名
     * @param body 消息内容
     */
    public static void safeCallJni(String key, String body) {
        if (TextUtils.isEmpty(key) || body == null) {
            Log.e(TAG, "Cannot call JNI with empty key or null body");
            return;
        }

        // 在游戏线程上执行 JNI 调用，确保线程安全
        CocosHelper.runOnGameThread(() -> {
            try {
                Log.d(TAG, "游戏线程执行JNI调用: " + key);
                JsbBridgeWrapper instance = JsbBridgeWrapper.getInstance();
                if (instance != null) {
                    // 通过加锁方式安全地发送事件到脚本
                    synchronized (JNI_LOCK) {
                        instance.dispatchEventToScript(key, body);
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "游戏线程JNI调用异常: " + e.getMessage(), e);
            }
        });
    }

    /**
     * 静态方法，使用单独的执行器安全地调用 JNI 事件分发。
     *
     * @param key 事件键名
     * @param body 消息内容
     */
    public static void safeCallJniInQueue(String key, String body) {
        if (TextUtils.isEmpty(key) || body == null) {
            Log.e(TAG, "Cannot call JNI with empty key or null body");
            return;
        }

        // 提交任务到单独的执行器来处理 JNI 调用
        JNI_EXECUTOR.execute(() -> {
            try {
                Log.d(TAG, "执行器收到JNI调用任务: " + key);
                CocosHelper.runOnGameThread(() -> {
                    try {
                        Log.d(TAG, "游戏线程执行JNI调用: " + key);
                        JsbBridgeWrapper instance = JsbBridgeWrapper.getInstance();
                        if (instance != null) {
                            // 通过加锁方式安全地发送事件到脚本
                            synchronized (JNI_LOCK) {
                                instance.dispatchEventToScript(key, body);
                            }
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, "游戏线程JNI调用异常: " + e.getMessage(), e);
                    }
                });
            } catch (Throwable e) {
                // This catch only covers failures while posting to the game thread; dispatch
                // failures are caught inside the inner task.
                Log.e(TAG, "执行器JNI调用异常: " + e.getMessage(), e);
            }
        });
    }

    /**
     * 用于测试并发 JNI 访问的安全方法。
     *
     * @param threadCount 要创建的线程数量
     */
    public static void testConcurrentJniSafely(int threadCount) {
        Log.d(TAG, "开始测试并发JNI访问 (安全方式)");
        try {
            // A threadCount of zero or less starts no threads; with 3 it starts threads sending
            // keys test_concurrent_jni_0 to test_concurrent_jni_2, each body holding that same
            // text under "data".
            for (int i = 0; i < threadCount; i++) {
                final int index = i;
                new Thread(() -> {
                    try {
                        // The threads race to submit, so the executor may receive these keys in
                        // any order.
                        safeCallJniInQueue("test_concurrent_jni_" + index, 
                                        "{\"data\":\"test_concurrent_jni_" + index + "\"}");
                    } catch (Exception e) {
                        Log.e(TAG, "并发线程异常: " + e.getMessage(), e);
                    }
                }).start();
            }
            // This logs once every thread has been started, not when their calls complete.
            Log.d(TAG, "所有测试线程已启动");
        } catch (Exception e) {
            Log.e(TAG, "测试并发JNI访问异常: " + e.getMessage(), e);
        }
    }
}
