/*
 * Starts the GD SDK on demand and fans the outcome out to every caller that asked while a start
 * was still in flight. Each caller's InitCallback is queued in pendingCallbacks. The start
 * listener, or an exception thrown by the start calls, drains the whole queue through
 * takePendingCallbacks and posts each answer to the main-looper handler. isInitialized turns true
 * only in the success listener, after which later calls skip the SDK and just post onSuccess.
 * executeWithSDK wraps a business action so it runs once the SDK is up; failure or an exit request
 * is turned into callback.fail, with the failure object built by an ErrorMessageCreator.
 */
package com.lorriria.nt.ability.plugin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.ValvivikStartListener;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;

import java.util.ArrayList;
import java.util.List;

public class GDSDKManager {
    private static final String TAG = "GDSDKManager";
    /**
     * Gap between posting the onExit answers and ending the process, so the posted answers run
     * first on the main loop.
     */
    private static final long EXIT_DELAY_MS = 1000;
    private static GDSDKManager instance;
    /**
     * Becomes true only in the start listener's onSuccess; once it is true, initSDK,
     * ensureInitialized and executeWithSDK no longer touch the SDK.
     */
    private boolean isInitialized = false;
    private Handler mainHandler;
    /**
     * Callers waiting for the start outcome. It is guarded by its own monitor and emptied all at
     * once by takePendingCallbacks, so each queued callback is answered at most once.
     */
    private final List<InitCallback> pendingCallbacks = new ArrayList<>();
    
    public interface InitCallback {
        void onSuccess();
        void onFail(String errorMsg);
        void onExit();
    }
    
    /**
     * Builds the failure object handed to a business Callback from an init error text.
     * executeWithSDK casts the result to Msg, so T must be a Msg type or the cast throws inside
     * the posted runnable.
     */
    public interface ErrorMessageCreator<T> {
        T create(String errorMsg);
    }
    
    public interface BusinessAction {
        void execute();
    }
    
    /**
     * Only the main-looper Handler is kept, so every answer this class posts runs on the UI
     * thread.
     */
    private GDSDKManager(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Synchronized so concurrent first calls build a single instance; only the first call's
     * context is used, and later calls return that same instance.
     */
    public static synchronized GDSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new GDSDKManager(context.getApplicationContext());
        }
        return instance;
    }
    
    public boolean initSDK(Context context) {
        return initSDK(context, null);
    }
    
    /**
     * Returns true once the start request is issued, not when it succeeds; success arrives later
     * through callback.onSuccess. A call made before the start reports back joins the pending
     * callbacks; each of them is answered once.
     */
    public boolean initSDK(Context context, InitCallback callback) {
        // Already started: the answer is posted rather than called inline, so onSuccess still runs
        // on the main thread.
        if (isInitialized) {
            Log.i(TAG, "GDSDK已经初始化过，无需重复初始化");
            if (callback != null) {
                mainHandler.post(callback::onSuccess);
            }
            return true;
        }
        // The callback is queued before the start call, so a listener that fires synchronously
        // still finds it in the list.
        if (callback != null) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
            }
        }
        try {
            Log.i(TAG, "开始初始化GDSDK...");
            // Ad init is called before the start request; an exception from either call lands in
            // the catch below.
            GDSDK.valvivikADInit(context);
            GDSDK.valvivikStart(context, new ValvivikStartListener() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "GDSDK初始化成功");
                    isInitialized = true;
                    for (InitCallback pending : takePendingCallbacks()) {
                        mainHandler.post(pending::onSuccess);
                    }
                }
                
                @Override
                public void onExit() {
                    Log.i(TAG, "GDSDK要求退出游戏");
                    for (InitCallback pending : takePendingCallbacks()) {
                        mainHandler.post(pending::onExit);
                    }
                    // Ends the process once the waiting calls have had their answers sent.
                    mainHandler.postDelayed(() -> System.exit(0), EXIT_DELAY_MS);
                }
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "GDSDK初始化失败: " + e.getMessage(), e);
            isInitialized = false;
            final String errorMsg = e.getMessage();
            for (InitCallback pending : takePendingCallbacks()) {
                mainHandler.post(() -> pending.onFail(errorMsg));
            }
            return false;
        }
    }

    /**
     * Copies and clears under the lock so the answers can be posted outside it; a callback added
     * after this point waits for the next outcome.
     */
    private List<InitCallback> takePendingCallbacks() {
        synchronized (pendingCallbacks) {
            List<InitCallback> taken = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            return taken;
        }
    }
    
    public boolean isInitialized() {
        return isInitialized;
    }
    
    public boolean ensureInitialized(Context context) {
        return ensureInitialized(context, null);
    }
    
    /**
     * Same short-circuit as initSDK. Otherwise it returns initSDK's result, which only tells
     * whether the start request was issued.
     */
    public boolean ensureInitialized(Context context, InitCallback callback) {
        if (isInitialized) {
            if (callback != null) {
                mainHandler.post(callback::onSuccess);
            }
            return true;
        }
        return initSDK(context, callback);
    }
    
    /**
     * When the SDK is already started, action runs synchronously on the caller's thread; otherwise
     * it runs on the main thread after a successful start. With a null callback, failure and exit
     * outcomes are dropped silently.
     */
    public <T, R> void executeWithSDK(Context context, Callback<R> callback, 
                                      BusinessAction action, ErrorMessageCreator<T> errorCreator) {
        if (isInitialized) {
            action.execute();
        } else {
            initSDK(context, new InitCallback() {
                @Override
                public void onSuccess() {
                    action.execute();
                }
                
                @Override
                public void onFail(String errorMsg) {
                    if (callback != null) {
                        final T errorMsgObj = errorCreator.create(errorMsg);
                        mainHandler.post(() -> callback.fail((Msg) errorMsgObj));
                    }
                }
                
                @Override
                public void onExit() {
                    if (callback != null) {
                        final T errorMsgObj = errorCreator.create("GDSDK要求退出游戏");
                        mainHandler.post(() -> callback.fail((Msg) errorMsgObj));
                    }
                }
            });
        }
    }
}
