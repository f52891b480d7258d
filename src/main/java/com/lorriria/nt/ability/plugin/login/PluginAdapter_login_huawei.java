/*
 * Logs the player into Huawei game services and checks for app updates through HMS. login stores
 * the callback and runs the one-time JOS init, which also shows the floating buoy. It then calls
 * huaweiLogin, which tries a silent sign-in and falls back to the sign-in activity, whose result
 * returns through onActivityResult to handleSignInResult. Once sign-in succeeds, getCurrentPlayer
 * and then getGamePlayer fetch the player data and answer the stored callback with a HuaWeiResult.
 * hasInit and mLoginCallback are shared by every step. checkUpdate hands off to the update client
 * and HuaweiUpdateCallback.
 */
package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.module.base.dialog.BasicAlertDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 华为
 */
public class PluginAdapter_login_huawei extends PluginAdapter_login_base {

    private static final String TAG = "PluginAdapter_huawei";

    /**
     * Request code for the sign-in activity; onActivityResult matches it to send the returned
     * intent to handleSignInResult.
     */
    private static final int SIGN_IN_INTENT = 3000;

    /**
     * The callback from the latest login call. Every later stage answers it, and a new login
     * replaces it rather than queueing.
     */
    private Callback<Plugin_login.Result_login> mLoginCallback;
    /**
     * Set true only by a successful init and false again after a failed init. It decides whether
     * login must init first and whether onResume and onPause touch the buoy.
     */
    private boolean hasInit = false;

    public PluginAdapter_login_huawei() {
        super();
        super.classPath2CheckEnabled = "com.huawei.hms.support.account.request.AccountAuthParams";
        super.name = "huawei";
        super.version = "1.0.0";
        super.apiList.add("login");
        super.apiList.add("checkUpdate");
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        // Origin codes used below: 1001 for a failed init, 1002 for a failed current-player
        // lookup, 1003 for an empty sign-in result, 1004 for any other sign-in status, 1005 for a
        // failed game-player lookup.
        mDefaultMsg.put(1001, "huawei_login_init_failed");
        mDefaultMsg.put(1002, "huawei_login_failed");
        mDefaultMsg.put(1003, "huawei_login_result_is_empty");
        mDefaultMsg.put(1004, "huawei_login_result_failed");
        mDefaultMsg.put(1005, "huawei_login_game_player_failed");
    }

    private void doInit(Activity activity) {
        Log.i(TAG, "doinit");
        // Uses the game default auth params; the anti-addiction onExit below ends the whole
        // process with System.exit(0).
        AccountAuthParams params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosApps.getJosAppsClient(activity).init(new AppParams(params, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                System.exit(0);
            }
        }))
            .addOnSuccessListener(result -> {
                // On success the login goes straight on to huaweiLogin, and the floating buoy is
                // shown on this activity.
                Log.i(TAG, "huawei init success");
                hasInit = true;
                huaweiLogin(activity);
                Games.getBuoyClient(activity).showFloatWindow();
            })
            .addOnFailureListener(e -> {
                Log.i(TAG, "huawei init failed: " + e.toString());
                // 7401 and 7002 are only logged with their messages and then, like any other code
                // or exception type, end in a 1001 failure.
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    Log.i(TAG, "huawei init statusCode: " + statusCode);
                    if (statusCode == 7401) {
                        Log.i(TAG, "has reject the protocol");
                    } else if (statusCode == 7002) {
                        Log.i(TAG, "Network error");
                    } else if (statusCode == 907135003) {
                        // For this status init simply starts again; this attempt reports nothing,
                        // and the repeated init answers the callback.
                        doInit(activity);
                        return;
                    } else {
                        Log.i(TAG, "other err");
                    }
                }
                hasInit = false;
                // Relies on login having set mLoginCallback. Clearing hasInit makes the next login
                // run init again.
                mLoginCallback.fail(new Msg_login(super.getSubMsgCodeByOriginCode(1001)));
            });
    }

    public void login(final Activity activity, Plugin_login.Opt_login option, Callback<Plugin_login.Result_login> callback) {
        // The callback is stored before branching, so init, sign-in and both player lookups answer
        // the newest caller.
        mLoginCallback = callback;
        if (!hasInit) {
            doInit(activity);
        } else {
            huaweiLogin(activity);
        }
    }

    private void huaweiLogin(Activity activity) {
        Log.i(TAG, "huaweiLogin");
        // 自动登录逻辑
        AccountAuthParams huaweiIdParams = getHuaweiIdParams();
        // 静默登录，失败时显示登录页面
        AccountAuthService huaweiAuthService = AccountAuthManager.getService(activity, huaweiIdParams);
        // Silent sign-in shows no UI. Only an ApiException failure falls back to the sign-in page;
        // any other exception is logged and nothing further happens.
        Task<AuthAccount> task = huaweiAuthService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                Log.i(TAG, "huawei account silentSignIn");
                getCurrentPlayer(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i(TAG, "华为帐号静默授权失败");
                if (e instanceof ApiException) {
                    Log.i(TAG, "author fail: " + ((ApiException) e).getStatusCode());
                    // 静默授权失败，显示登录页面
                    signInNewWay(activity);
                }
            }
        });
    }

    /**
     * 使用帐号授权结果接口显示登录页面
     */
    public void signInNewWay(Activity activity) {
        Log.i(TAG, "signInNewWay");
        AccountAuthParams mAuthParam = getHuaweiIdParams();
        AccountAuthService mAuthManager = AccountAuthManager.getService(activity, mAuthParam);
        // The result returns through onActivityResult with request code SIGN_IN_INTENT.
        activity.startActivityForResult(mAuthManager.getSignInIntent(), SIGN_IN_INTENT);
    }

    /**
     * 获取当前用户的登录信息
     */
    public void getCurrentPlayer(final Activity activity) {
        Log.i(TAG, "getCurrentPlayer");
        // Casts to the implementation class; a client of any other type would throw
        // ClassCastException here.
        PlayersClientImpl client = (PlayersClientImpl) Games.getPlayersClient(activity);
        Task<Player> task = client.getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                Log.i(TAG, "getCurrentPlayer onSuccess");
                // Passes the current player on, so getGamePlayer can combine its fields with the
                // game player's access token.
                getGamePlayer(activity, player);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rst = ((ApiException) e).getStatusCode();
                    Log.i(TAG, "getCurrentPlayer onFailure ： " + rst);
                    // Status 7018 re-runs init, which on success starts the login again; that
                    // run answers the call.
                    if (rst == 7018) {
                        doInit(activity);
                        return;
                    }
                }

                // Any other failure, whether an ApiException or not, reports 1002 with the
                // exception text.
                if (mLoginCallback != null) {
                    Msg_login msgLogin = new Msg_login(getSubMsgCodeByOriginCode(1002), "currentPlayer fail=" + e.toString());
                    mLoginCallback.fail(msgLogin);
                }
            }
        });
    }

    public AccountAuthParams getHuaweiIdParams() {
        // The same game defaults as init, plus a request for an authorization code. A new params
        // object is built for each auth service.
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).setAuthorizationCode().createParams();
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored here.
        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data, activity);
        }
    }

    @Override
    protected void onResume(Activity activity) {
        super.onResume(activity);
        // Buoy calls wait for a successful init; until then the window is neither shown nor
        // hidden.
        if (hasInit) {
            Games.getBuoyClient(activity).showFloatWindow();
        }
    }

    @Override
    protected void onPause(Activity activity) {
        super.onPause(activity);
        if (hasInit) {
            Games.getBuoyClient(activity).hideFloatWindow();
        }
    }

    //signInNewWay登录类型调用
    private void handleSignInResult(Intent data, Activity activity) {
        // A null intent returns without answering the callback.
        if (null == data) {
            return;
        }
        // The sign-in activity returns its result as JSON in this extra; a missing or empty value
        // reports 1003.
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        Log.i(TAG, "jsonSignInResult: " + jsonSignInResult);
        if (TextUtils.isEmpty(jsonSignInResult)) {
            mLoginCallback.fail(new Msg_login(super.getSubMsgCodeByOriginCode(1003)));
            return;
        }
        try {
            AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
            Log.i(TAG, "signInResult: " + signInResult);
            // Status 0 goes on to the player lookup, 2012 shows a dialog that offers login or
            // exit, and any other status reports 1004 with the code, for example "statusCode=5".
            if (signInResult.getStatus().getStatusCode() == 0) {
                // 获取玩家信息
                getCurrentPlayer(activity);
            } else if (2012 == signInResult.getStatus().getStatusCode()) {
                activity.runOnUiThread(() -> {
                    // Non-cancelable dialog: Exit ends the process, and Login restarts huaweiLogin
                    // from silent sign-in, so the stored callback is answered later by that run.
                    new BasicAlertDialog(activity).builder()
                        .setTitle(activity.getString(R.string.login_game_title))
                        .setMsg(activity.getString(R.string.login_game_summary))
                        .setCancelable(false)
                        .setNegativeButton(activity.getString(R.string.exit_btn_text), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                System.exit(0);
                            }
                        })
                        .setPositiveButton(activity.getString(R.string.login_btn_text), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                huaweiLogin(activity);
                            }
                        })
                        .show();
                });
            } else {
                mLoginCallback.fail(new Msg_login(super.getSubMsgCodeByOriginCode(1004), "statusCode=" + signInResult.getStatus().getStatusCode()));
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * 获取游戏中玩家信息
     */
    public void getGamePlayer(final Activity activity, final Player currentPlayer) {
        Log.i(TAG, "getGamePlayer ");
        // A second lookup, for the game player, supplies only the access token; every other field
        // comes from currentPlayer.
        Task<Player> task = Games.getPlayersClient(activity).getGamePlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String accessToken = player.getAccessToken();

                String displayName = currentPlayer.getDisplayName();
                String gameAuthSign = currentPlayer.getPlayerSign();
                String playerId = currentPlayer.getPlayerId();
                int playerLevel = currentPlayer.getLevel();
                String ts = currentPlayer.getSignTs();
                Log.i(TAG, "displayName=" + displayName + " gameAuthSign=" + gameAuthSign + " playerId=" + playerId + " playerLevel=" + playerLevel + " ts="+ ts);
                if (mLoginCallback != null) {
                    // isAuth and newType are always 1 here; playerLevel comes from
                    // currentPlayer.getLevel.
                    HuaWeiResult data = new HuaWeiResult(accessToken, displayName, gameAuthSign, 1, 1, playerId, playerLevel, ts);
                    Plugin_login.Result_login result_login = new Plugin_login.Result_login(data);
                    mLoginCallback.success(result_login);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures report 1005; any other exception is not passed to the
                // callback.
                if (e instanceof ApiException) {
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    Log.i(TAG, "getGamePlayer result: " + result);
                    if (mLoginCallback != null) {
                        Msg_login msgLogin = new Msg_login(getSubMsgCodeByOriginCode(1005), "game player fail:" + e.toString());
                        mLoginCallback.fail(msgLogin);
                    }
                }
            }
        });
    }

    public void checkUpdate(Activity activity, Plugin_login.Opt_checkUpdate option, Callback<Plugin_login.Result_checkUpdate> callback) {
        // option.mustBtnOne is handed to showUpdateDialog. The activity is held only weakly by the
        // callback object.
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new HuaweiUpdateCallback(activity, option.mustBtnOne, callback));
    }

    /**
     * Receives the update-check outcome. It shows the update dialog when an upgrade payload
     * arrives and the context is still reachable, and answers the caller with
     * Result_checkUpdate(1).
     */
    private static class HuaweiUpdateCallback implements CheckUpdateCallBack{

        /**
         * Weak, so a pending update check does not keep the activity reachable; once the context
         * is collected, the dialog is skipped.
         */
        private final WeakReference<Context> mContextWeakReference;
        private final boolean mustBtnOne;
        private final Callback<Plugin_login.Result_checkUpdate> callback;

        public HuaweiUpdateCallback(Context context, boolean mustBtnOne, Callback<Plugin_login.Result_checkUpdate> callback) {
            this.mContextWeakReference = new WeakReference<>(context);
            this.mustBtnOne = mustBtnOne;
            this.callback = callback;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // to get the status using the intent.
                int status = intent.getIntExtra("status", -99);
                Log.i(TAG, "check update status is:" + status);
                // -99 is the default when the extra is absent; failcause and failreason are only
                // logged.
                int failcause = intent.getIntExtra("failcause", -99);
                String message = intent.getStringExtra("failreason");
                Log.i(TAG, "rtnCode = " + failcause + "rtnMessage = " + message);
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // Only an ApkUpgradeInfo payload counts as an available update; any other payload
                // skips the dialog.
                if (info instanceof ApkUpgradeInfo) {
                    Context context = mContextWeakReference.get();
                    if (context != null){
                        JosApps.getAppUpdateClient(context).showUpdateDialog(context, (ApkUpgradeInfo) info, mustBtnOne);
                    }
                    Log.i(TAG, "check update success and there is a new update");
                }
            }
            // Reports success with 1 whatever the status, even for a null intent or when no update
            // exists. The store error callbacks log and report the same result.
            callback.success(new Plugin_login.Result_checkUpdate(1));
        }

        /**
         * Reports nothing to the callback.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int i) {
            // The store error code is only logged; the caller receives the same result as a
            // finished check.
            Log.e(TAG, "onMarketStoreError, code: " + i);
            callback.success(new Plugin_login.Result_checkUpdate(1));
        }

        @Override
        public void onUpdateStoreError(int i) {
            Log.e(TAG, "onUpdateStoreError, code: " + i);
            callback.success(new Plugin_login.Result_checkUpdate(1));
        }
    }

    /**
     * Login data carried in Result_login: the access token comes from the game player, and the
     * other fields come from the current player.
     */
    @SuppressWarnings("unused")
    public static class HuaWeiResult {

        /**
         * The constructor never sets this field, so it stays null.
         */
        public String display;
        public String accessToken;
        public String displayName;
        public String gameAuthSign;
        public int isAuth;
        public int newType;
        public String playerId;
        public int playerLevel;
        public String ts;

        public HuaWeiResult(String accessToken, String displayName, String gameAuthSign, int isAuth, int newType, String playerId, int playerLevel, String ts) {
            this.accessToken = accessToken;
            this.displayName = displayName;
            this.gameAuthSign = gameAuthSign;
            this.isAuth = isAuth;
            this.newType = newType;
            this.playerId = playerId;
            this.playerLevel = playerLevel;
            this.ts = ts;
        }
    }
}
