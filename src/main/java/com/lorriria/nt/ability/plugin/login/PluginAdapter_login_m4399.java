/*
 * Adapts the OperateCenter login SDK to the plugin login interface in two modes chosen by
 * Opt_login.isSingle. The first login call only initializes. It posts doInit's setup to the UI
 * thread. In single mode it reports the account already signed in from the AdGame init listener;
 * otherwise it configures OperateCenter and opens the login screen through M4399Login once init
 * finishes. Later calls skip init and go straight to the account check or to M4399Login. The
 * shared mOpeCenter and isInited flag tie these steps together, and account logout or switch
 * events restart the whole app.
 */
package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.m4399.operate.AdGame;
import cn.m4399.operate.OpeInitedListener;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.User;

import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.module.base.dialog.BasicAlertDialog;

public class PluginAdapter_login_m4399 extends PluginAdapter_login_base {
    private static final String TAG = "PluginAdapter_login4399";
    /**
     * These are SDK login result codes that M4399Login treats specially: 18 and 24 open a blocking
     * retry-or-exit dialog instead of failing the callback. PULL_ERROR is not an SDK code here; it
     * is reported as the string "99" when single mode finds no signed-in account.
     */
    private static final int LOGIN_CANCEL = 18;//登录取消
    private static final int POLICY_CANCEL = 24;//政策取消
    private static final int PULL_ERROR = 99;//拉去信息失败

    /**
     * Assigned from OperateCenter.getInstance inside doInit's UI-thread runnable, before either
     * init listener can set isInited. M4399Login and the single-mode branch of login assume it is
     * set, which holds once isInited is true.
     */
    private OperateCenter mOpeCenter;//4399SDK实例

    public PluginAdapter_login_m4399() {
        super();
        // Besides the class path, name and version, only "login" is registered, so this adapter
        // offers no logout API.
        this.classPath2CheckEnabled = "cn.m4399.operate.OperateCenter";
        this.name = "m4399";
        this.version = "1.0.0";

        this.apiList.add("login");
    }

    /**
     * Reads the game key on the calling thread, then does all SDK setup inside runOnUiThread. The
     * caller's callback is answered from the SDK init listeners, or directly if mOpeCenter is
     * null, not from a return value.
     */
    private void doInit(Activity activity, Plugin_login.Opt_login opt, Callback<Plugin_login.Result_login> callback) {
        String game_key = activity.getString(R.string.m4399_game_key);
        Log.e(TAG, "4399 -- 开始初始化~~~");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOpeCenter = OperateCenter.getInstance();
                // Passing the activity's requested orientation keeps SDK screens in the game's
                // orientation. In single mode only the key, orientation and notch handling are
                // configured.
                int orientation = activity.getRequestedOrientation();

                if (opt.isSingle) {
                    OperateConfig config = new OperateConfig.Builder(activity)
                            .setGameKey(game_key)
                            //屏幕方向
                            .setOrientation(orientation)
                            // 适配刘海屏
                            .compatNotch(true)
                            .build();
                    // isInited is set before the account check, so even a failed result here, such
                    // as "99" for no signed-in account, lets later login calls re-check the
                    // account without re-initializing.
                    AdGame.init(activity, config, new OpeInitedListener() {
                        @Override
                        public void onInitFinished() {
                            isInited = true;
                            if (mOpeCenter != null) {
                                if (mOpeCenter.isLogin()) {
                                    User user = mOpeCenter.getCurrentAccount();
                                    if (user != null) {
                                        Log.e(TAG, "4399 -- 获取用户信息成功~~~" + user.toString());
                                        callback.success(new Plugin_login.Result_login(user));
                                    } else {
                                        Log.e(TAG, "4399 -- 获取用户信息失败~~~");
                                        callback.fail(new Msg_login("user info is null"));
                                    }
                                } else {
                                    callback.fail(new Msg_login(String.valueOf(PULL_ERROR)));
                                }
                            } else {
                                callback.fail(new Msg_login("sdk object is null"));
                            }
                        }
                    });
                } else {
                    OperateConfig config = new OperateConfig.Builder(activity)
                            //调试
                            .setDebugEnabled(false)
                            //游戏key
                            .setGameKey(game_key)
                            //屏幕方向
                            .setOrientation(orientation)
                            //登录成功后的弹窗标识
                            .setPopLogoStyle(OperateConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                            //登录成功后的弹窗位置
                            .setPopWinPosition(OperateConfig.PopWinPosition.POS_LEFT)
                            //是否支持渠道内阅读和点击更多游戏
                            .setSupportExcess(false)
                            // 适配刘海屏
                            .compatNotch(true)
                            .build();

                    if (mOpeCenter != null) {
                        mOpeCenter.setConfig(config);
                        // isInited is set in this listener after mOpeCenter was assigned, so later
                        // direct calls to M4399Login find an instance. The isLogin and user
                        // arguments are only logged. The login screen is opened next, and the
                        // callback answers from its result.
                        mOpeCenter.init(activity, new OperateCenter.OnInitGlobalListener() {
                            @Override
                            public void onInitFinished(boolean isLogin, User user) {
                                isInited = true;
                                Log.i(TAG, "4399 SDK初始化成功，登录状态: " + isLogin);
                                M4399Login(activity, callback);
                            }

                            @Override
                            public void onUserAccountLogout(boolean isSuccessful) {
                                // Logout and account-switch events restart the whole app rather
                                // than notifying the login callback, and the isSuccessful flags
                                // are not inspected.
                                m4399LogoutWorkaround(activity);
                            }

                            @Override
                            public void onSwitchUserAccountFinished(boolean isSuccessful, User user) {
                                m4399LogoutWorkaround(activity);
                            }
                        });
                    } else {
                        callback.fail(new Msg_login("sdk object is null"));
                    }
                }
            }
        });
    }

    /**
     * Opens the SDK login screen and resolves the callback only on success or on an unhandled
     * failure code. Codes 18 (cancelled) and 24 (policy not accepted) show a non-cancelable
     * dialog. Its login button calls this method again with the same callback, and its exit button
     * ends the process, so the callback stays pending until a retry finishes. Any other code, for
     * example 25, shows a toast and fails with the message "25".
     */
    private void M4399Login(Activity activity, Callback<Plugin_login.Result_login> callback) {
        OperateCenter.OnLoginFinishedListener loginListener = new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean isSuccessful, int resultCode, User user) {
                if (isSuccessful) {
                    callback.success(new Plugin_login.Result_login(user));
                } else {
                    if (resultCode == LOGIN_CANCEL) {
                        new BasicAlertDialog(activity).builder()
                                .setTitle("请先登录")
                                .setMsg("还未登录呢，登录以继续哦")
                                .setCancelable(false)
                                .setNegativeButton(activity.getString(R.string.exit_btn_text), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        System.exit(0);
                                    }
                                }).setPositiveButton(activity.getString(R.string.login_btn_text), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        M4399Login(activity, callback);
                                    }
                                }).show();
                    } else if (resultCode == POLICY_CANCEL) {
                        new BasicAlertDialog(activity).builder()
                                .setTitle("请先同意用户协议与隐私政策")
                                .setMsg("同意以后才能进入游戏哦~")
                                .setCancelable(false)
                                .setNegativeButton(activity.getString(R.string.exit_btn_text), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        System.exit(0);
                                    }
                                }).setPositiveButton(activity.getString(R.string.login_btn_text), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        M4399Login(activity, callback);
                                    }
                                }).show();
                    } else {
                        Toast.makeText(activity, "登录失败啦，错误码：" + resultCode + "，请联系客服解决哦", Toast.LENGTH_LONG).show();
                        callback.fail(new Msg_login(String.valueOf(resultCode)));
                    }
                }
            }
        };

        //登录（弹出登录界面）
        mOpeCenter.login(activity, loginListener);
    }

    /**
     * Waits one second, then starts the package's launch activity as a fresh task and exits the
     * process with status 0. An interrupt during the wait is rethrown unchecked, so the restart
     * does not happen.
     */
    private void m4399LogoutWorkaround(Activity activity) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        // 重启应用
        Intent mStartActivity = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(Intent.makeRestartActivityTask(mStartActivity.getComponent()));

        Runtime.getRuntime().exit(0);
    }


    /**
     * 登录，未初始化时先初始化SDK
     */
    public void login(Activity activity, Plugin_login.Opt_login opt_login, Callback<Plugin_login.Result_login> callback) {

        // When not yet initialized, doInit answers the callback itself, so this call does no
        // separate login. In non-single mode, init continues straight into M4399Login.
        if (!isInited) {
            doInit(activity, opt_login, callback);
            return;
        }

        // Single mode never opens a login screen here. It only reports the account the SDK already
        // holds, failing with "user info is null" or "99".
        if (opt_login.isSingle) {
            if (mOpeCenter.isLogin()) {
                User user = mOpeCenter.getCurrentAccount();
                if (user != null) {
                    Log.e(TAG, "4399 -- 获取用户信息成功~~~" + user.toString());
                    callback.success(new Plugin_login.Result_login(user));
                } else {
                    Log.e(TAG, "4399 -- 获取用户信息失败~~~");
                    callback.fail(new Msg_login("user info is null"));
                }
            } else {
                Log.e(TAG, "4399 -- 获取用户信息失败,未登录~~~");
                callback.fail(new Msg_login(String.valueOf(PULL_ERROR)));
            }
        } else {
            M4399Login(activity, callback);
        }

    }

    @Override
    protected void setDefaultMsg(Context c) {
        super.setDefaultMsg(c);
        // Adds readable messages for further SDK result codes on top of the base set. 18 and 24
        // are not mapped here, because M4399Login handles them with dialogs instead.
        this.mDefaultMsg.put(3, "失败，通用code");
        this.mDefaultMsg.put(4, "超时，通用code");
        this.mDefaultMsg.put(5, "中止，通用code");
        this.mDefaultMsg.put(17, "不能取得游戏盒认证（一般是号被封了）");
        this.mDefaultMsg.put(19, "游戏不存在，GameKey问题");
        this.mDefaultMsg.put(21, "没有初始化");
        this.mDefaultMsg.put(22, "一键登录失败");
        this.mDefaultMsg.put(25, "网络问题，或者服务端问题");
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onBackButton(Activity activity) {
        super.onBackButton(activity);

        // Runs the base back handling first, then defers the quit decision to the SDK. The process
        // exits only when the listener reports shouldQuit, and nothing more happens while
        // mOpeCenter is still null.
        if (mOpeCenter != null) {
            mOpeCenter.shouldQuitGame(activity, new OperateCenter.OnQuitGameListener() {
                @Override
                public void onQuitGame(boolean shouldQuit) {
                    if (shouldQuit) {
                        System.exit(0);
                    }
                }
            });
        }
    }
}
