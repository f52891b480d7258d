/*
 * Wraps the GSCPubCommon game SDK as a login plugin with login, notifyZone and createRole. login
 * initialises the SDK until one init succeeds, passing exit and protocol-agreement handlers and a
 * device-info config, then hands off to doLogin; after that, calls go straight to doLogin. doLogin
 * copies the SDK's result bundle into a BiliLoginUserInfo for the caller and starts the SDK
 * heartbeat. notifyZone and createRole forward role data and report success unless the SDK throws.
 * Each failure path carries its own negative code.
 */
package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.base.commonlib.device.DeviceConfig;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.gsc.pub.GSCPubCommon;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.plugin.login.bean.BiliLoginUserInfo;
import com.lorriria.util.AppUtil;

/**
 * BiliBili 登录插件适配器
 * 支持哔哩哔哩游戏SDK
 */
public class PluginAdapter_login_bilibili extends PluginAdapter_login_base {
    private static final String TAG = "Plugin_bilibili_login";

    /** 调试模式开关 */
    private final static boolean isDebug = true;

    /**
     * Set only by the init success callback, so a failed init leaves it false and the next login
     * tries initialisation again.
     */
    private boolean isInit = false;

    /**
     * classPath2CheckEnabled names the SDK entry class, and apiList names the three public methods
     * below.
     */
    public PluginAdapter_login_bilibili() {
        classPath2CheckEnabled = "com.gsc.pub.GSCPubCommon";
        name = "bilibili";
        version = "1.0.1";
        apiList.add("login");
        apiList.add("notifyZone");
        apiList.add("createRole");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        // BiliBili SDK的初始化在登录时进行，这里不需要额外初始化
        // 不创建自己的Activity实例，使用传入的Activity参数
    }

    /**
     * BiliBili登录实现
     */
    public void login(Activity activity, Plugin_login.Opt_login opt, Callback<Plugin_login.Result_login> callback) {
        // A null opt fails at once with -7346, before the SDK is touched. Here callback is used
        // without a null check, unlike in notifyZone and createRole.
        if (opt == null) {
            log("login failed: opt is null", Log.ERROR);
            callback.fail(new Msg_login(String.valueOf(-7346), "login opt is null"));
            return;
        }

        if (!isInit) {
            log("Initializing GSCPubCommon SDK...", Log.DEBUG);
            // Merchant id, app id, server id and app key come from opt, and only the values from
            // the call whose init succeeds reach the SDK. The DeviceConfig turns on IMEI, MAC,
            // sensor, serial number and camera info.
            GSCPubCommon.getInstance().init(activity, opt.merchantId, opt.appId, opt.serverId, opt.appKey, new InitCallbackListener() {
                @Override
                public void onSuccess() {
                    log("GSCPubCommon init success", Log.INFO);
                    isInit = true;
                    doLogin(activity, callback);
                }

                @Override
                public void onFailed() {
                    log("GSCPubCommon init failed", Log.ERROR);
                    callback.fail(new Msg_login(String.valueOf(-1432), "GSCPubCommon init failed" ));
                }
            }, () -> {
                // The exit handler finishes every activity in the task, kills the process and
                // exits the VM.
                log("User exit", Log.DEBUG);
                activity.finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }, () -> {
                // The SDK is activated only after the user accepts the protocol.
                log("User agreed to protocol", Log.DEBUG);
                GSCPubCommon.getInstance().activate();
            }, new DeviceConfig.Builder().enableIMEI(true)
                    .enableMAC(true)
                    .enableSensorInfo(true)
                    .enableSN(true)
                    .enableCameraInfo(true)
                    .build());
        } else {
            log("SDK already initialized, proceeding with login", Log.DEBUG);
            doLogin(activity, callback);
        }
    }

    /**
     * 执行登录逻辑
     */
    private void doLogin(Activity activity, Callback<Plugin_login.Result_login> callback) {
        log("Starting login process...", Log.DEBUG);
        GSCPubCommon.getInstance().login(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // 创建用户信息对象
                BiliLoginUserInfo userInfo = new BiliLoginUserInfo();
                // Every field is read by key from the SDK bundle, and Bundle.getString returns
                // null for a missing key instead of failing.
                userInfo.setUid(bundle.getString("uid"));
                userInfo.setUsername(bundle.getString("username"));
                userInfo.setAccessToken(bundle.getString("access_token"));
                userInfo.setExpireTimes(bundle.getString("expire_times"));
                userInfo.setRefreshToken(bundle.getString("refresh_token"));
                userInfo.setNickname(bundle.getString("nickname"));

                log("Login success - uid: " + bundle.getString("uid"), Log.INFO);

                // 返回登录结果
                Plugin_login.Result_login result = new Plugin_login.Result_login(userInfo);
                // The caller hears of success before the heartbeat starts.
                callback.success(result);

                // 开始心跳
                GSCPubCommon.getInstance().startHeart(activity);
            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {
                log("Login failed - Error code: " + bsGameSdkError.getErrorCode(), Log.ERROR);
                log("Error message: " + bsGameSdkError.getErrorMessage(), Log.ERROR);
                // The SDK error code is passed on as a string, so 6002 becomes "6002".
                callback.fail(new Msg_login(String.valueOf(bsGameSdkError.getErrorCode()), bsGameSdkError.getErrorMessage()));

                // As the log text says, 6002 is handled as a user cancel: after the callback
                // fails, AppUtil.restartGame restarts the game.
                if (bsGameSdkError.getErrorCode() == 6002) {
                    log("user cancel login, restart app", Log.INFO);
                    AppUtil.restartGame(activity);
                }
            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {
                log("Login error - Error code: " + bsGameSdkError.getErrorCode(), Log.ERROR);
                log("Error message: " + bsGameSdkError.getErrorMessage(), Log.ERROR);
                // Reports the same way as onFailed but never restarts.
                callback.fail(new Msg_login(String.valueOf(bsGameSdkError.getErrorCode()), bsGameSdkError.getErrorMessage()));
            }
        });
    }

    /**
     * 通知B站SDK角色登录成功，请求参数GSCPubCommon.notifyZone
     */
    public void notifyZone(Activity activity, Plugin_login.Opt_notifyZone opt, Callback<Plugin_login.Result_notifyZone> callback) {
        // A null opt fails with -7348. The callback may be null here, and then nothing is
        // reported.
        if (opt == null) {
            log("notifyZone failed: opt is null", Log.ERROR);
            if (callback != null) {
                callback.fail(new Msg_login(String.valueOf(-7348), "notifyZone opt is null"));
            }
            return;
        }

        try {
            // Success means only that the SDK call returned without throwing, and result code 1 is
            // fixed.
            GSCPubCommon.getInstance().notifyZone(opt.serverId, opt.zoneName, opt.roleId, opt.roleName);
            log("notifyZone success: serverId=" + opt.serverId + ", zoneName=" + opt.zoneName + ", roleId=" + opt.roleId + ", roleName=" + opt.roleName, Log.INFO);

            if (callback != null) {
                callback.success(new Plugin_login.Result_notifyZone(1, "notifyZone success"));
            }
        } catch (Exception e) {
            log("Exception in notifyZone: " + e.getMessage(), Log.ERROR);
            if (callback != null) {
                // -7349 marks an SDK exception, as distinct from the -7348 null-opt case.
                callback.fail(new Msg_login(String.valueOf(-7349), "Exception: " + e.getMessage()));
            }
        }
    }

    /**
     * 通知B站SDK角色创建成功，请求参数GSCPubCommon.createRole
     */
    public void createRole(Activity activity, Plugin_login.Opt_createRole opt, Callback<Plugin_login.Result_createRole> callback) {
        // Follows notifyZone, with -7350 for a null opt and -7351 for an SDK exception.
        if (opt == null) {
            log("createRole failed: opt is null", Log.ERROR);
            if (callback != null) {
                callback.fail(new Msg_login(String.valueOf(-7350), "createRole opt is null"));
            }
            return;
        }

        try {
            // The SDK takes the role name before the role id, the reverse of the order in
            // notifyZone.
            GSCPubCommon.getInstance().createRole(opt.roleName, opt.roleId);
            log("createRole success: roleName=" + opt.roleName + ", roleId=" + opt.roleId, Log.INFO);

            if (callback != null) {
                callback.success(new Plugin_login.Result_createRole(1, "createRole success"));
            }
        } catch (Exception e) {
            log("Exception in createRole: " + e.getMessage(), Log.ERROR);
            if (callback != null) {
                callback.fail(new Msg_login(String.valueOf(-7351), "Exception: " + e.getMessage()));
            }
        }
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 日志输出工具方法
     */
    private void log(String message, int logLevel) {
        // Levels other than INFO and ERROR, Log.DEBUG among them, go to debug output.
        switch (logLevel) {
            case Log.INFO:
                Log.i(TAG, message);
                break;
            case Log.ERROR:
                Log.e(TAG, message);
                break;
            default:
                Log.d(TAG, message);
                break;
        }
    }

}
