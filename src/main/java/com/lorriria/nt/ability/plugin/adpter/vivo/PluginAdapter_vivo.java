/*
 * Forwards login, payment, purchase consumption, purchase queries and shutdown to a VivoPay
 * helper, and turns its results into the framework's Callback success or fail values. Every public
 * API runs its work on the UI thread of the given activity. They all share one VivoPay instance,
 * mVivoPay, which is created by whichever API is called first and reused after that. SDK failure
 * codes are turned into message codes through getSubMsgCodeByOriginCode, and setDefaultMsg adds
 * the vivo-specific entries to the default message table.
 */
package com.lorriria.nt.ability.plugin.adpter.vivo;

import android.app.Activity;
import android.content.Context;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.login.Msg_login;
import com.lorriria.nt.ability.plugin.login.Plugin_login;
import com.lorriria.nt.ability.plugin.pay.Msg_pay;
import com.lorriria.nt.ability.plugin.pay.Plugin_pay;
import com.lorriria.util.LogUtil;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;

import java.util.List;

public class PluginAdapter_vivo extends PluginAdapter {
    private String TAG = "PluginAdapter_vivo";
    private VivoPay mVivoPay;

    public PluginAdapter_vivo() {
        // Names the vivo union SDK entry class. The apiList entries below match, one to one, the
        // five public methods this adapter implements.
        classPath2CheckEnabled = "com.vivo.unionsdk.open.VivoUnionSDK";
        name = "vivo";
        version = "1.0.0";
        apiList.add("login");
        apiList.add("pay");
        apiList.add("consume");
        apiList.add("queryPurchases");
        apiList.add("destroy");
    }

    /**
     * Called only from inside the runOnUiThread lambdas, so VivoPay.getInstance always runs on the
     * UI thread, with the activity of the first call.
     */
    private void doInit(final Activity activity) {
        mVivoPay = VivoPay.getInstance(activity);
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);

        // Adds message keys for the payment result codes -1, -2, -3, -100 and -200, and for the
        // codes 1000 and 2000, on top of the table filled by the base class.
        mDefaultMsg.put(-1, "payment_result_code_cancel");
        mDefaultMsg.put(-2, "payment_result_code_failed_other");
        mDefaultMsg.put(-3, "payment_result_code_invalid_params");
        mDefaultMsg.put(-100, "payment_result_code_unknown");
        mDefaultMsg.put(-200, "user_cancel_exit");


        mDefaultMsg.put(1000, "query_purchases_error");
        mDefaultMsg.put(2000, "on_vivo_account_login_cancel");

    }

    public void login(final Activity activity, Plugin_login.Opt_login opt, final Callback<Plugin_login.Result_login>
            callback) {

        // If VivoPay still cannot be obtained after doInit, the lambda ends without calling
        // callback, so the caller gets neither success nor fail.
        activity.runOnUiThread(() -> {
            if (mVivoPay == null) {
                doInit(activity);
            }
            if (mVivoPay != null) {
                mVivoPay.login(activity, new VivoPay.OnLoginCallback() {
                    @Override
                    public void success(String userName, String vivoOpenId, String authToken) {
                        // The three SDK strings are wrapped in a UserInfo. Note that the SDK order
                        // is userName, openId, token, and UserInfo takes them in the same order.
                        callback.success(new Plugin_login.Result_login(new UserInfo(userName, vivoOpenId, authToken)));
                    }

                    @Override
                    public void failure(int code) {
                        callback.fail(new Msg_login(getSubMsgCodeByOriginCode(code)));
                    }
                });
            }
        });
    }

    public void pay(final Activity activity, Plugin_pay.Opt_pay opt, final Callback<Plugin_pay.Result_pay> callback) {
        activity.runOnUiThread(() -> {
            if (mVivoPay == null) {
                doInit(activity);
            }
            if (mVivoPay != null) {
                // Arguments are positional and must follow VivoPay.pay's order. The amount is
                // turned into text by concatenation, so an amount of 600 is sent as "600".
                mVivoPay.pay(activity, opt.appId, opt.orderNo, opt.productName, opt.productDesc, "" + opt.amount,
                        opt.vivoSignature, opt.extuid, opt.callbackUrl, opt.roleId, opt.extInfo, new VivoPayCallback() {
                            public void onVivoPayResult(int statusCode, OrderResultInfo orderInfo) {
                                LogUtil.log("vivo", "onVivoPayResult");
                                // Only status 0 counts as success, and then the SDK's
                                // OrderResultInfo is passed through unchanged. Any other status is
                                // reported as a failure with the mapped code.
                                if (statusCode == 0) {
                                    callback.success(new Plugin_pay.Result_pay(orderInfo));
                                } else {
                                    callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(statusCode)));
                                }
                            }
                        });
            }
        });
    }

    public void consume(final Activity activity, Plugin_pay.Opt_consume opt, final Callback<Plugin_pay.Result_consume>
            callback) {

        activity.runOnUiThread(() -> {
            if (mVivoPay == null) {
                doInit(activity);
            }
            if (mVivoPay != null) {
                // Success with value 1 is reported right after consume is called, without waiting
                // for any result from VivoPay.
                mVivoPay.consume(opt.purchaseToken);
                callback.success(new Plugin_pay.Result_consume(1));
            }
        });
    }

    public void queryPurchases(final Activity activity, Plugin_pay.Opt_queryPurchases opt, final Callback<Plugin_pay
            .Result_queryPurchases> callback) {

        activity.runOnUiThread(() -> {
            if (mVivoPay == null) {
                doInit(activity);
            }
            if (mVivoPay != null) {
                mVivoPay.queryPurchases(activity, opt.vivoOpenId, new VivoPay.OnQueryPurchasesListener() {
                    @Override
                    public void success(List list) {
                        // The raw, untyped purchase list from the SDK is handed to the result as
                        // it is.
                        callback.success(new Plugin_pay.Result_queryPurchases(list));
                    }

                    @Override
                    public void failure(int code, String msg) {
                        // The SDK's own message text is kept next to the mapped code.
                        callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(code), msg));
                    }
                });
            }
        });
    }

    public void destroy(final Activity activity, Plugin_pay.Opt_destroy opt, final Callback<Plugin_pay.Result_destroy>
            callback) {

        activity.runOnUiThread(() -> {
            if (mVivoPay == null) {
                doInit(activity);
            }
            if (mVivoPay != null) {
                mVivoPay.destory(activity, new VivoPay.OnDestoryListener() {
                    @Override
                    public void success() {
                        // On success the task's activities are finished and the process is then
                        // ended.
                        activity.finishAffinity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        callback.success(new Plugin_pay.Result_destroy(1));
                    }

                    @Override
                    public void failure(int code) {
                        callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(code)));
                    }
                });
            }
        });
    }


    /**
     * Carries the vivo account data that login returns inside Result_login.
     */
    public static class UserInfo {

        public String vivoOpenId;
        public String authToken;
        public String userName;

        public UserInfo(String userName, String vivoOpenId, String authToken) {
            this.vivoOpenId = vivoOpenId;
            this.authToken = authToken;
            this.userName = userName;
        }
    }
}
