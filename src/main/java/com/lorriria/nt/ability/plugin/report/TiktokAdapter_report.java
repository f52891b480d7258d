/*
 * Adapts report requests to the GBCommonSDK data-link services. send initializes the SDK lazily
 * through doInit and GBCommonSDK.init, then passes each request to startReport. startReport maps
 * the string tiktokType to an event code and calls the matching report method. The isInit flag is
 * static, so one successful init serves every instance of the adapter. Validation failures and
 * exceptions are reported as success with code 0; fail is used only when SDK init fails.
 */
package com.lorriria.nt.ability.plugin.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.entry.Plugin_entry;
import com.lorriria.util.SPUtil;

public class TiktokAdapter_report extends PluginAdapter<Plugin_entry> {

    private static final String TAG = "TiktokAdapter_report";

    /**
     * Becomes true only inside the init success callback, so a failed init leaves it false and the
     * next send tries the whole init sequence again.
     */
    private static boolean isInit = false;

    public TiktokAdapter_report() {
        classPath2CheckEnabled = "com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService";
        name = "tiktok";
        version = "1.0.0";

        apiList.add("send");
    }

    private void doInit(Activity activity) {
        // 初始化
        GBCommonSDK.onCreate(activity);
    }

    /** [子类重写]  启动的时数据 */
    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
    }

    /**
     * On the first call the event is not sent directly: opt and callback are captured by the init
     * callback, and the report goes out from onSuccess once the asynchronous init finishes.
     */
    public void send(final Activity activity, Plugin_report.Opt_send opt, final Callback<Plugin_report.Result_send> callback) {
        if (!isInit) {
            doInit(activity);
            GBCommonSDK.init(activity, new InitCallback() {
                @Override
                public void onSuccess() {
                    // The pending event is sent before the flag is set. startReport catches its
                    // own exceptions, so the flag is still set even if that report failed.
                    startReport(activity, opt, callback);
                    isInit = true;
                }

                @Override
                public void onFailed(int i, String s) {
                    // The SDK code and message are joined as "code, message", so code 1001 with
                    // message "timeout" becomes "1001, timeout"; isInit stays false.
                    if (callback != null) {
                        callback.fail(new Msg_report(i + ", " + s));
                    }
                }
            });
            // This runs right after init is requested, without waiting for onSuccess.
            GBCommonSDK.setGameActivity(activity);
        } else {
            startReport(activity, opt, callback);
        }
    }

    /**
     * Dispatch happens in two steps: the type string becomes a code from 0 to 5, then the code
     * selects the SDK call. An unknown type leaves i at -1, matches no case, and still ends with
     * success code 1 and result false.
     */
    private static void startReport(Activity activity, Plugin_report.Opt_send opt_send, Callback<Plugin_report.Result_send> callback) {
        try {
            int i = -1;
            switch (opt_send.tiktokType) {
                case "activation":
                    i = 0;
                    break;
                case "accountCreate":
                    i = 1;
                    break;
                case "roleCreate":
                    i = 2;
                    break;
                case "accountLogin":
                    i = 3;
                    break;
                case "roleLogin":
                    i = 4;
                    break;
                case "pay":
                    i = 5;
                    break;
            }
            boolean result = false;
            switch (i) {
                case 0:
                    // Activation is reported only while the stored douyin_active flag is false.
                    // The flag is set after the first call whatever that call returns.
                    if (!SPUtil.getInstance(activity).getBoolean("douyin_active")) {
                        result = DataLinkReportService.getInstance().onGameActive();
                        SPUtil.getInstance(activity).putBoolean("douyin_active", true);
                    } else {
                        Log.e(TAG, "抖音上报事件：onGameActive : 否首次激活，不上报");
                    }
                    break;
                case 1:
                    // Each missing required id ends the call early with success code 0 and a
                    // message naming the field. The same check repeats in the later cases.
                    if (TextUtils.isEmpty(opt_send.accountId)) {
                        callback.success(new Plugin_report.Result_send(0, "accountId is null"));
                        return;
                    }
                    result = GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(opt_send.accountId);
                    break;
                case 2:
                    if (TextUtils.isEmpty(opt_send.accountId)) {
                        callback.success(new Plugin_report.Result_send(0, "accountId is null"));
                        return;
                    }
                    if (TextUtils.isEmpty(opt_send.roleId)) {
                        callback.success(new Plugin_report.Result_send(0, "roleId is null"));
                        return;
                    }
                    result = GBCommonSDK.getService(IDataLinkService.class).onRoleRegister(opt_send.accountId, opt_send.roleId);
                    break;
                case 3:
                    if (TextUtils.isEmpty(opt_send.accountId)) {
                        callback.success(new Plugin_report.Result_send(0, "accountId is null"));
                        return;
                    }
                    result = GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(opt_send.accountId, opt_send.lastLoginTime);
                    break;
                case 4:
                    if (TextUtils.isEmpty(opt_send.accountId)) {
                        callback.success(new Plugin_report.Result_send(0, "accountId is null"));
                        return;
                    }
                    if (TextUtils.isEmpty(opt_send.roleId)) {
                        callback.success(new Plugin_report.Result_send(0, "roleId is null"));
                        return;
                    }
                    result = GBCommonSDK.getService(IDataLinkService.class).onRoleLogin(opt_send.accountId, opt_send.roleId, opt_send.lastLoginTime);
                    break;
                case 5:
                    if (TextUtils.isEmpty(opt_send.accountId)) {
                        callback.success(new Plugin_report.Result_send(0, "accountId is null"));
                        return;
                    }
                    if (TextUtils.isEmpty(opt_send.orderId)) {
                        callback.success(new Plugin_report.Result_send(0, "orderId is null"));
                        return;
                    }
                    // Zero or negative amounts are rejected. roleId and the product fields are
                    // passed through without checks.
                    if (opt_send.amount <= 0) {
                        callback.success(new Plugin_report.Result_send(0, "amount is null or 0"));
                        return;
                    }
                    result = GBCommonSDK.getService(IDataLinkService.class).onPay(opt_send.accountId, opt_send.roleId, opt_send.orderId,
                            opt_send.amount, opt_send.productId, opt_send.productName, opt_send.productDesc);
                    break;
            }
            // The boolean SDK result is only logged; the callback gets code 1 whenever no
            // exception occurred, even if result is false.
            Log.e(TAG, "抖音上报事件 : " + opt_send.tiktokType + " ; result : " + result);
            if (callback != null) {
                callback.success(new Plugin_report.Result_send(1));
            }
        } catch (Exception e) {
            // Exceptions, including the one a null tiktokType causes in the string switch, are
            // reported as success with code 0, not through fail.
            e.printStackTrace();
            if (callback != null) {
                callback.success(new Plugin_report.Result_send(0));
            }
        }
    }
}
