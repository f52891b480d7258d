/*
 * Adapts GDSDK to the login plugin interface with login, logout, checkServer and
 * startGameForEventRecorded. The first three pass their work as a lambda to
 * GDSDKManager.executeWithSDK, together with the activity, the callback and Msg_login::new as a
 * factory for Msg_login values. startGameForEventRecorded calls GDSDK directly. Results reach the
 * caller through the Callback, and every success path checks that callback is not null.
 */
package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gd.gdlib.dto.Server;
import com.gd.gdlib.dto.User;
import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.ValvivikCheckServerControlByGameListener;
import com.gd.sdk.listener.ValvivikLoginListener;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.plugin.sdk.GDSDKManager;
import com.lorriria.util.AppUtil;

import java.util.HashMap;

public class PluginAdapter_login_chuxin extends PluginAdapter_login_base {
    private static final String TAG = "PluginAdapter_login_gd";

    /**
     * apiList names the four public methods below.
     */
    public PluginAdapter_login_chuxin() {
        classPath2CheckEnabled = "com.gd.sdk.GDSDK";
        name = "chuxin";
        version = "1.0.0";
        apiList.add("login");
        apiList.add("logout");
        apiList.add("checkServer");
        apiList.add("startGameForEventRecorded");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
    }


    public void login(Activity activity, Plugin_login.Opt_login opt, Callback<Plugin_login.Result_login> callback) {
        GDSDKManager.getInstance(activity).executeWithSDK(
                activity, 
                callback,
                () -> doLogin(activity, opt, callback),
                Msg_login::new
        );
    }

    /**
     * 执行登录逻辑（SDK已初始化）
     */
    private void doLogin(Activity activity, Plugin_login.Opt_login opt, Callback<Plugin_login.Result_login> callback) {
        // The listener implements only onLogin. It wraps the User and Server it receives in
        // GDLoginData unchanged.
        GDSDK.valvivikLogin(activity, new ValvivikLoginListener() {
            @Override
            public void onLogin(User paramUser, Server paramServer) {
                Plugin_login.GDLoginData gdLoginData = new Plugin_login.GDLoginData();
                gdLoginData.paramUser = paramUser;
                gdLoginData.paramServer = paramServer;
                if (callback != null) {
                    callback.success(new Plugin_login.Result_login(gdLoginData));
                }
            }
        });
    }

    public void logout(Activity activity, Plugin_login.Opt_logout opt, Callback<Plugin_login.Result_logout> callback) {
        GDSDKManager.getInstance(activity).executeWithSDK(
                activity, 
                callback,
                () -> {
                    // Reports success code 1 before AppUtil.restartGame runs.
                    GDSDK.valvivikLogout(activity);
                    if (callback != null) {
                        callback.success(new Plugin_login.Result_logout(1));
                    }
                    // 注销后重启应用
                    AppUtil.restartGame(activity);
                },
                Msg_login::new
        );
    }

    public void checkServer(Activity activity, Plugin_login.Opt_checkServer opt, Callback<Plugin_login.Result_checkServer> callback) {
        GDSDKManager.getInstance(activity).executeWithSDK(
                activity, 
                callback,
                () -> {
                    // The server code is the only value sent, under the key serverCode, so opt
                    // must be non-null here.
                    HashMap<String, String> paramHashMap = new HashMap<String, String>();
                    paramHashMap.put("serverCode", opt.serverCode);
                    GDSDK.valvivikCheckServer(activity, paramHashMap, new ValvivikCheckServerControlByGameListener() {
                        @Override
                        public void onCheckServerSuccess(Server server) {
                            if (callback != null) {
                                callback.success(new Plugin_login.Result_checkServer(1, server));
                            }
                        }
                        @Override
                        public void onCheckServerFail(String str) {
                            if (callback != null) {
                                // The SDK's failure text becomes the Msg_login message.
                                callback.fail(new Msg_login(str));
                            }
                        }
                    });
                },
                Msg_login::new
        );
    }

    public void startGameForEventRecorded(Activity activity, Plugin_login.Opt_startGameForEventRecorded opt, Callback<Plugin_login.Result_startGameForEventRecorded> callback) {
        // Called directly rather than through executeWithSDK, and it reports success code 1
        // whenever a callback is given.
        GDSDK.valvivikStartGameForEventRecorded(activity);
        if (callback != null) {
            callback.success(new Plugin_login.Result_startGameForEventRecorded(1));
        }
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
