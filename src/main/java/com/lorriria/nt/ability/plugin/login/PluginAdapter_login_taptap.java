/*
 * Adapts the TapTap SDK to the plugin login interface with login and logout. login validates the
 * client id, runs doInit until it has succeeded once, then starts a public_profile authorization.
 * That authorization's success, failure or cancel listener answers the callback, and success wraps
 * the account fields in a TapTapLoginBean. The instance flag isInit records whether TapTapSdk.init
 * completed without throwing, and logout calls TapTapLogin.logout directly without checking it.
 * Nearly every step is logged through LogUtil, with ids cut to eight characters and secrets
 * reduced to presence markers.
 */
package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.plugin.login.bean.TapTapLoginBean;
import com.lorriria.util.LogUtil;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;
import java.util.Map;

/**
 * TapTap登录插件适配器
 * 实现TapTap SDK的登录功能
 */
public class PluginAdapter_login_taptap extends PluginAdapter_login_base {
    private static final String TAG = "TapTapLogin";
    /**
     * Set only after TapTapSdk.init returns normally. An exception leaves it false, so the next
     * login call tries to initialize again.
     */
    private boolean isInit = false;

    public PluginAdapter_login_taptap() {
        super();
        LogUtil.log(TAG, "TapTap登录插件初始化开始");
        this.classPath2CheckEnabled = "com.taptap.sdk.login.TapTapLogin";
        this.name = "taptap";
        this.version = "1.0.0";
        //该插件对应的所有标签
        this.apiList.add("login");
        this.apiList.add("logout");
        LogUtil.log(TAG, "TapTap登录插件初始化完成 - name: " + this.name + ", version: " + this.version);
    }
    
    /**
     * 初始化TapTap SDK
     * @param context 应用上下文
     * @param opt 登录参数
     */
    private void doInit(Context context, Plugin_login.Opt_login opt) {
        LogUtil.log(TAG, "开始初始化TapTap SDK");
        // Logs at most the first 8 characters of the client id and always appends "...":
        // "abcdefghij" logs "abcdefgh...", and "abc" logs "abc...". The key is logged only as
        // provided or null.
        LogUtil.log(TAG, "初始化参数 - clientId: " + (opt.clientId != null ? opt.clientId.substring(0, Math.min(opt.clientId.length(), 8)) + "..." : "null") + 
                   ", clientKey: " + (opt.clientKey != null ? "已提供" : "null"));
        
        try {
            // 参数为空时使用资源中的配置
            String clientId = opt.clientId != null ? opt.clientId : context.getResources().getString(R.string.taptap_app_key);
            String clientKey = opt.clientKey != null ? opt.clientKey : context.getResources().getString(R.string.taptap_app_token);
            TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientKey,
                0);

            options.setEnableLog(true);
            LogUtil.log(TAG, "TapTap SDK配置创建完成，启用日志: true");

            // 初始化TapTap SDK
            TapTapSdk.init(context, options);
            isInit = true;
            LogUtil.log(TAG, "TapTap SDK初始化成功");
        } catch (Exception e) {
            LogUtil.log(TAG, "TapTap SDK初始化失败: " + e.getMessage());
            isInit = false;
        }
    }

    /**
     * 设置默认返回消息
     * @param c 上下文对象
     */
    @Override
    protected void setDefaultMsg(Context c) {
        super.setDefaultMsg(c);
        LogUtil.log(TAG, "设置默认消息映射");
        // Origin codes -1 and -2 are what login passes to getSubMsgCodeByOriginCode for a cancel
        // and for a missing client id.
        this.mDefaultMsg.put(-1, "taptap_on_cancel");
        this.mDefaultMsg.put(-2, "taptap_on_client_id_null");
        LogUtil.log(TAG, "默认消息映射设置完成 - 取消: " + mDefaultMsg.get(-1) + ", 客户端ID为空: " + mDefaultMsg.get(-2));
    }

    /**
     * 执行TapTap登录
     * @param activity Android Activity
     * @param opt 登录参数
     * @param callback 登录结果回调
     */
    public void login(Activity activity, Plugin_login.Opt_login opt, Callback<Plugin_login.Result_login> callback) {
        LogUtil.log(TAG, "开始TapTap登录流程");
        LogUtil.log(TAG, "登录参数检查 - clientId: " + (opt.clientId != null ? "已提供" : "null"));
        
        // Rejects a null or empty client id before any init, failing with the code mapped from -2.
        // With a null callback this is a silent return.
        if (opt.clientId == null || opt.clientId.isEmpty()) {
            LogUtil.log(TAG, "登录失败：clientId为空或null");
            if (callback != null) {
                callback.fail(new Msg_login(this.getSubMsgCodeByOriginCode(-2)));
            }
            return;
        }

        // 如果SDK尚未初始化，尝试初始化
        if (!isInit) {
            LogUtil.log(TAG, "SDK未初始化，开始初始化流程");
            doInit(activity, opt);
        } else {
            LogUtil.log(TAG, "SDK已初始化，跳过初始化步骤");
        }

        // 使用loginWithScopes方法登录
        String[] scopes = new String[]{
            "public_profile"// 公开信息
        };
        LogUtil.log(TAG, "设置授权范围: public_profile");
        LogUtil.log(TAG, "调用TapTap登录API");
        TapTapLogin.loginWithScopes(activity, scopes, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount account) {
                LogUtil.log(TAG, "TapTap登录成功");
                LogUtil.log(TAG, "用户信息 - name: " + (account.getName() != null ? account.getName() : "null") + 
                           ", avatar: " + (account.getAvatar() != null ? "已提供" : "null") +
                           ", unionId: " + (account.getUnionId() != null ? account.getUnionId().substring(0, Math.min(account.getUnionId().length(), 8)) + "..." : "null") +
                           ", openId: " + (account.getOpenId() != null ? account.getOpenId().substring(0, Math.min(account.getOpenId().length(), 8)) + "..." : "null") +
                           ", accessToken: " + (account.getAccessToken() != null ? "已获取" : "null"));
                
                TapTapLoginBean bean = new TapTapLoginBean(
                    account.getName(),
                    account.getAvatar(),
                    account.getUnionId(),
                    account.getOpenId(),
                    account.getAccessToken()
                );
                LogUtil.log(TAG, "TapTap登录Bean创建完成");
                if (callback != null) {
                    callback.success(new Plugin_login.Result_login(bean));
                    LogUtil.log(TAG, "登录成功回调已执行");
                }
            }

            @Override
            public void onFail(TapTapException error) {
                LogUtil.log(TAG, "TapTap登录失败: " + error.getMessage());
                LogUtil.log(TAG, "异常详情 - localizedMessage: " + error.getLocalizedMessage());
                
                // Failure details travel as a JSON object with keys "error" (localized message)
                // and "description" (message), under the fixed code "taptap_login_error". Key
                // order in the JSON follows HashMap iteration and is not fixed.
                Map<String, Object> param = new HashMap<>();
                param.put("error", error.getLocalizedMessage());
                param.put("description",error.getMessage());
                String jsonMsg = new Gson().toJson(param);
                LogUtil.log(TAG, "错误信息JSON: " + jsonMsg);
                
                if (callback != null) {
                    callback.fail(new Msg_login("taptap_login_error", jsonMsg));
                    LogUtil.log(TAG, "登录失败回调已执行");
                }
            }

            @Override
            public void onCancel() {
                LogUtil.log(TAG, "TapTap登录被用户取消");
                if (callback != null) {
                    // A cancel is reported through fail, not success, with the message mapped from
                    // -1.
                    callback.fail(new Msg_login(getSubMsgCodeByOriginCode(-1)));
                    LogUtil.log(TAG, "登录取消回调已执行");
                }
            }
        });
    }

    /**
     * 执行TapTap登出
     * @param activity Android Activity
     * @param opt 登出参数
     * @param callback 登出结果回调
     */
    public void logout(Activity activity, Plugin_login.Opt_logout opt, Callback<Plugin_login.Result_logout> callback) {
        // Reports success with Result_logout(1) whenever TapTapLogin.logout returns without
        // throwing. An exception becomes a failure with the code "taptap_logout_error" and the
        // exception message.
        LogUtil.log(TAG, "开始TapTap登出流程");
        
        try {
            TapTapLogin.logout();
            LogUtil.log(TAG, "TapTap登出API调用成功");
            if (callback != null) {
                callback.success(new Plugin_login.Result_logout(1));
                LogUtil.log(TAG, "登出成功回调已执行");
            }
        } catch (Exception e) {
            LogUtil.log(TAG, "TapTap登出过程中发生异常: " + e.getMessage());
            if (callback != null) {
                callback.fail(new Msg_login("taptap_logout_error", e.getMessage()));
            }
        }
    }
    
    /**
     * 处理Activity的onActivityResult回调
     * @param activity Android Activity
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent数据
     */
    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.log(TAG, "onActivityResult被调用 - requestCode: " + requestCode + ", resultCode: " + resultCode);
        // 登录结果已通过TapTapCallback处理
    }
}
