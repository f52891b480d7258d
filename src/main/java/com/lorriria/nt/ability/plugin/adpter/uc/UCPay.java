/*
 * Wraps the UC game SDK behind one shared object that initializes the SDK, starts login, logout,
 * payment, an anti-addiction check and exit, and passes the SDK's asynchronous results back to
 * caller callbacks. Initialization is asynchronous. If login or pay is called before it finishes,
 * the request is stored, init is started, and the init-success handler replays the request or the
 * init-failure handler fails it. Each started login or payment stores one callback field; the
 * matching result handler calls it once and then clears it. The event receiver that drives all of
 * this is registered by initUCSDK right after initSdk returns.
 */
package com.lorriria.nt.ability.plugin.adpter.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.plugin.login.Msg_login;
import com.lorriria.nt.ability.plugin.login.Plugin_login;
import com.lorriria.nt.ability.plugin.pay.Msg_pay;
import com.lorriria.nt.ability.plugin.pay.Plugin_pay;

import org.json.JSONException;
import org.json.JSONObject;

public class UCPay {
    private static final String TAG = "UCPay";
    /**
     * Created lazily by getInstance and kept for the whole process; the receiver and all request
     * state live on it.
     */
    private static UCPay instance;
    /**
     * Context from the first getInstance call. Exit success finishes it, and account switching may
     * log out with it, but only when it is an Activity.
     */
    private Context mContext;
    private Callback<Plugin_login.Result_uc_login> mLoginCallback;
    private Callback<Plugin_pay.Result_pay> mPayCallback;
    /**
     * Set only by the init-success handler. Login and pay check it to decide whether to run now or
     * park the request.
     */
    private boolean isInited = false;
    /**
     * True from the start of init until init succeeds, fails, or initSdk throws. Together with
     * isInited it blocks a second initSdk call.
     */
    private boolean isInitPending = false;
    // 待处理的登录请求回调
    private Callback<Plugin_login.Result_uc_login> pendingLogin;
    // 待处理的登录请求页面
    private Activity pendingLoginActivity;
    // 待处理的支付请求回调
    private Callback<Plugin_pay.Result_pay> pendingPay;
    // 待处理的支付请求信息
    private UCPayInfo pendingPayInfo;
    // 待处理的支付请求页面
    private Activity pendingPayActivity;
    // 游戏id
    private int gameId;
    
    private UCPay(Context context) {
        this.mContext = context;
    }
    
    /**
     * Synchronized so concurrent first calls create a single instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized UCPay getInstance(Context context) {
        if (instance == null) {
            instance = new UCPay(context);
        }
        return instance;
    }
    
    /**
     * 初始化UC SDK
     */
    public void initUCSDK(Activity activity,int _gameId) {
        // While init is running this returns at once, so repeated early login or pay calls only
        // update the pending fields.
        if (isInited || isInitPending) {
            return;
        }
        // Stored so the replay in the init-success handler uses this id.
        gameId = _gameId;
        Log.i(TAG, "开始 UC SDK 初始化...");
        isInitPending = true;
        Log.d("PluginAdapter_login_uc","login gameId init = "+_gameId);
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(_gameId);
        // 设置游戏方向为竖屏
        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        // 支付历史开关，如果支付异常可以看到用户的支付历史帮助排查问题
        gameParamInfo.setEnablePayHistory(true);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
            // Registered only after initSdk returns without throwing. The receiver is what sets
            // isInited, so without it pending requests are never replayed.
            registerUCReceiver();
        } catch (Exception e) {
            // Clearing the flag lets the next login or pay call retry init. Requests already
            // parked stay pending and are not failed here.
            isInitPending = false;
            Log.e(TAG, "UC SDK 初始化失败", e);
        }
    }
    
    /**
     * 注册SDK事件监听器
     */
    public void registerUCReceiver() {
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }
    
    /**
     * 注销SDK事件监听器
     */
    public void unregisterUCReceiver() {
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }
    
    /**
     * UC SDK 登录
     */
    public void login(Activity act,int _gameId, Callback<Plugin_login.Result_uc_login> callback) {
        // Before init completes the request is parked. A second early call overwrites the stored
        // callback and activity, so only the latest pending login is replayed.
        if (!isInited) {
            pendingLogin = callback;
            pendingLoginActivity = act;
            initUCSDK(act,_gameId);
            return;
        }
        // Stored before calling the SDK because the result arrives later through the receiver's
        // login handlers, which read and then clear it.
        mLoginCallback = callback;
        try {
            UCGameSdk.defaultSdk().login(act, null);
        } catch (AliLackActivityException e) {
            // Checked SDK exceptions reach the caller as unchecked ones; the callback stored just
            // above stays set.
            throw new RuntimeException(e);
        } catch (AliNotInitException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * UC SDK 登出
     */
    public void logout(Activity act) {
        if (!isInited) {
            return;
        }
        try {
            UCGameSdk.defaultSdk().logout(act, null);
        } catch (AliLackActivityException e) {
            throw new RuntimeException(e);
        } catch (AliNotInitException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * UC SDK 支付
     */
    public void pay(Activity act,int _gameId, UCPayInfo payInfo, Callback<Plugin_pay.Result_pay> callback) {
        if (!isInited) {
            pendingPay = callback;
            pendingPayInfo = payInfo;
            pendingPayActivity = act;
            // Set here too because initUCSDK returns early while init is already pending, and the
            // replay reads this field.
            gameId = _gameId;
            initUCSDK(act,_gameId);
            return;
        }
        mPayCallback = callback;
        // payInfo must be non-null here; each getter supplies one SDK parameter key.
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("callbackInfo", payInfo.getCallbackInfo());
        sdkParams.put("notifyUrl", payInfo.getNotifyUrl());
        sdkParams.put("amount", payInfo.getAmount());
        sdkParams.put("cpOrderId", payInfo.getCpOrderId());
        sdkParams.put("accountId", payInfo.getAccountId());
        sdkParams.put("signType", payInfo.getSignType());
        sdkParams.put("sign", payInfo.getSign());
        
        try {
            UCGameSdk.defaultSdk().pay(act, sdkParams);
        } catch (AliLackActivityException e) {
            throw new RuntimeException(e);
        } catch (AliNotInitException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * UC SDK 检查防沉迷
     */
    public void checkAddiction(Activity act) {
        // Does nothing before init. Failures are only logged and never reported to a caller,
        // unlike login and pay.
        if (!isInited) {
            return;
        }
        
        try {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("action", "checkAddiction");
            UCGameSdk.defaultSdk().execute(act, sdkParams);
        } catch (AliLackActivityException e) {
            Log.e(TAG, "检查防沉迷失败", e);
        } catch (AliNotInitException e) {
            Log.e(TAG, "检查防沉迷失败", e);
        } catch (Exception e) {
            Log.e(TAG, "检查防沉迷失败", e);
        }
    }
    
    /**
     * 退出游戏
     */
    public void exitGame(Activity act) {
        if (!isInited) {
            return;
        }
        
        try {
            // The outcome arrives through the receiver's exit handlers, not from this call.
            UCGameSdk.defaultSdk().exit(act, null);
        } catch (AliNotInitException e) {
            Log.e(TAG, "退出游戏失败", e);
        } catch (AliLackActivityException e) {
            Log.e(TAG, "退出游戏失败", e);
        }
    }
    
    /**
     * Activity结果处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
    }
    
    
    /**
     * SDK事件接收器
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        
        // Marks the SDK ready before replaying. Login and pay re-check isInited and would
        // otherwise park the requests again.
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.i(TAG, "UC SDK 初始化成功");
            isInited = true;
            isInitPending = false;
            // 检查防沉迷
            if (pendingLoginActivity != null) {
                checkAddiction(pendingLoginActivity);
            } else if (pendingPayActivity != null) {
                checkAddiction(pendingPayActivity);
            }
            Log.d("PluginAdapter_login_uc","初始化成功 = "+gameId);
            // 处理延迟登录请求
            if (pendingLogin != null) {
                // Replays with the latest gameId. When both a login and a payment are pending,
                // both run, login first, and each pending field is cleared after its replay.
                login(pendingLoginActivity,gameId, pendingLogin);
                pendingLogin = null;
                pendingLoginActivity = null;
            }
            
            // 处理延迟支付请求
            if (pendingPay != null) {
                pay(pendingPayActivity, gameId, pendingPayInfo, pendingPay);
                pendingPay = null;
                pendingPayInfo = null;
                pendingPayActivity = null;
            }
        }
        
        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            Log.e(TAG, "UC SDK 初始化失败: " + message);
            // Only the pending flag is reset and isInited stays false, so a later login or pay
            // call starts init again.
            isInitPending = false;
            
            // 通知所有待处理的请求失败
            if (pendingLogin != null) {
                // Each parked request gets exactly one failure, and its fields are cleared so it
                // cannot be replayed later.
                pendingLogin.fail(new Msg_login("初始化失败: " + message, null));
                pendingLogin = null;
                pendingLoginActivity = null;
            }
            
            if (pendingPay != null) {
                pendingPay.fail(new Msg_pay("初始化失败: " + message));
                pendingPay = null;
                pendingPayInfo = null;
                pendingPayActivity = null;
            }
        }
        
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.i(TAG, "UC SDK 登录成功: " + sid);
            // Only a login started through login() is answered. The sid goes to the callback, and
            // clearing the callback makes a repeated event without a new login do nothing.
            if (mLoginCallback != null) {
                JSONObject resultData = new JSONObject();
                try {
                    resultData.put("sid", sid); // SID
                    mLoginCallback.success(new Plugin_login.Result_uc_login(sid));
                    mLoginCallback = null;
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        
        @Subscribe(event = 5)
        private void onLoginFailed(String message) {
            Log.e(TAG, "UC SDK 登录失败: " + message);
            if (mLoginCallback != null) {
                mLoginCallback.fail(new Msg_login("登录失败: " + message, null));
                mLoginCallback = null;
            }
        }
        
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            Log.i(TAG, "UC SDK 支付成功: " + orderInfo);
            if (mPayCallback != null) {
                // The handler for event 7 reports success to the pay callback, passing the SDK's
                // order info unchanged.
                mPayCallback.success(new Plugin_pay.Result_pay(orderInfo));
                mPayCallback = null;
            }
        }
        
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.i(TAG, "UC SDK 支付取消: " + orderInfo);
            if (mPayCallback != null) {
                // The handler for event 8 reports failure to the pay callback; the order info is
                // only logged.
                mPayCallback.fail(new Msg_pay("支付取消"));
                mPayCallback = null;
            }
        }
        
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.i(TAG, "UC SDK 登出成功");
        }
        
        @Subscribe(event = 14)
        private void onLogoutFailed(String error) {
            Log.e(TAG, "UC SDK 登出失败: " + error);
        }
        
        @Subscribe(event = 15)
        private void onExitSucc(String message) {
            Log.i(TAG, "UC SDK 退出成功: " + message);
            // Finishes only when the singleton was created with an Activity context; an
            // application context leaves everything running.
            if (mContext instanceof android.app.Activity) {
                ((android.app.Activity) mContext).finish();
            }
        }
        
        @Subscribe(event = 16)
        private void onExitCanceled(String message) {
            Log.i(TAG, "UC SDK 退出取消: " + message);
        }
        
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String msg) {
            Log.i(TAG, "UC SDK 账号切换请求: " + msg);
            // 切换账号时先登出当前账号
            try {
                // Picks the activity for logout in this order: pending login, pending pay, then
                // the stored context. When none applies, no logout is attempted.
                Activity logoutActivity = null;
                if (pendingLoginActivity != null) {
                    logoutActivity = pendingLoginActivity;
                } else if (pendingPayActivity != null) {
                    logoutActivity = pendingPayActivity;
                } else if (mContext instanceof Activity) {
                    logoutActivity = (Activity) mContext;
                }
                if (logoutActivity != null) {
                    UCGameSdk.defaultSdk().logout(logoutActivity, null);
                }
            } catch (Exception e) {
                // Any error is logged and not rethrown into the SDK's event dispatch.
                Log.e(TAG, "账号切换时登出失败", e);
            }
        }
        
        @Subscribe(event = 110002)
        private void onCheckAddictionResult(String msg) {
            Log.i(TAG, "防沉迷检查结果: " + msg);
        }
    };
}
