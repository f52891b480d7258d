/*
 * Adapts the VK ID SDK to the plugin login interface, for login only. onInit sets up the VKID
 * singleton, and login runs it on demand before starting authorization, but only when the VK
 * client package is installed. Results reach the most recent caller through the static
 * mLoginCallback. An access token becomes a VKResult success, while a missing client or an auth
 * failure becomes a failure carrying a mapped code.
 */
package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.plugin.login.bean.VKResult;
import com.lorriria.util.PhoneUtil;
import com.vk.id.AccessToken;
import com.vk.id.VKID;
import com.vk.id.VKIDAuthFail;
import com.vk.id.auth.AuthCodeData;
import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;

public class PluginAdapter_login_vk extends PluginAdapter_login_base {
    private static String TAG = "PluginAdapter_login_vk";
    /**
     * Static, so it is shared by every instance of this adapter, while vkid is an instance field
     * assigned in onInit.
     */
    private static boolean isInit = false;
    private VKID vkid;
    /**
     * Static holder overwritten by each login call, so a result from an earlier authorize call is
     * delivered to whichever callback was stored last.
     */
    private static Callback<Plugin_login.Result_login> mLoginCallback;

    public PluginAdapter_login_vk() {
        super();
        this.classPath2CheckEnabled = "com.vk.id.VKID";
        this.name = "vk";
        this.version = "1.0.0";
        this.apiList.add("login");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);

        isInit = true;
        // Initializes the SDK with the given context and keeps its singleton for authorize.
        VKID.Companion.init(context);
        vkid = VKID.Companion.getInstance();
    }

    /**
     * 设置默认返回消息
     * @param c 上下文对象
     */
    @Override
    protected void setDefaultMsg(Context c) {
        super.setDefaultMsg(c);
        // 10001 and 10003 are the origin codes login uses for a missing client and for an auth
        // failure.
        this.mDefaultMsg.put(10001, "vk_not_install");
        this.mDefaultMsg.put(10003, "vk_login_error");
        this.mDefaultMsg.put(10004, "get_vk_user_info_error");
    }

    /**
     * 执行 登录
     *
     * @param activity     Android Activity
     * @param opt_login    登录参数
     * @param callback     登录结果回调
     */
    public void login(Activity activity, Plugin_login.Opt_login opt_login, Callback<Plugin_login.Result_login> callback) {
        mLoginCallback = callback;

        if (!isInit) {
            this.onInit(activity);
        }

        // 需要已安装VK客户端
        if (PhoneUtil.checkApkExist(activity, "com.vkontakte.android")) {
            VKIDAuthParams params = new VKIDAuthParams.Builder().build();
            // The activity must implement LifecycleOwner, because it is cast for authorize; a
            // plain Activity throws ClassCastException here.
            vkid.authorize((LifecycleOwner) activity, new VKIDAuthCallback() {
                @Override
                public void onAuth(AccessToken accessToken) {
                    // The token itself is never logged, only whether it was received. The app id
                    // from resources is added so the result carries it together with the token, id
                    // token and user id.
                    Log.i(TAG, "vk token -->" + (accessToken.getToken() != null ? "received" : "null"));
                    VKResult vk = new VKResult();
                    vk.setAccessToken(accessToken.getToken());
                    vk.setIdToken(accessToken.getIdToken());
                    vk.setUserId(accessToken.getUserID());
                    vk.setVKId(activity.getResources().getString(R.string.com_vk_appid));

                    if (mLoginCallback != null) {
                        mLoginCallback.success(new Plugin_login.Result_login(vk));
                    }
                }

                @Override
                public void onAuthCode(AuthCodeData authCodeData, boolean b) {
                    // The auth-code path only logs and answers no callback.
                    Log.i(TAG, "onAuthCode -->" + (authCodeData.getCode() != null ? "received" : "null"));
                }

                @Override
                public void onFail(VKIDAuthFail vkidAuthFail) {
                    // Gson serializes the whole fail object twice: once for the log and once as
                    // the failure detail next to the code mapped from 10003.
                    Gson gson = new Gson();
                    Log.i(TAG, "vk login 授权失败 -->" + gson.toJson(vkidAuthFail));
                    if (mLoginCallback != null) {
                        mLoginCallback.fail(new Msg_login(getSubMsgCodeByOriginCode(10003), gson.toJson(vkidAuthFail)));
                    }
                }
            }, params);
        } else if (mLoginCallback != null) {
            mLoginCallback.fail(new Msg_login(this.getSubMsgCodeByOriginCode(10001)));
        }
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
