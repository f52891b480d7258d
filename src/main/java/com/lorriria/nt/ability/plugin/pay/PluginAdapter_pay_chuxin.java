/*
 * Sends pay and purchase-check requests to the GDSDK channel. Each public method hands
 * GDSDKManager.executeWithSDK the activity, the callback, a lambda holding the real work and
 * Msg_pay::new as the failure-message factory. For pay, doPay puts the item id and the
 * pass-through data into a map and calls GDSDK.valvivikSinglePay. The listener's boolean result
 * then decides between success and fail. checkPurchase starts the SDK check and reports success at
 * once.
 */
package com.lorriria.nt.ability.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.ValvivikPayResultAndFinishListener;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.sdk.GDSDKManager;

import java.util.HashMap;

/**
 * chuxin渠道支付适配器
 */
public class PluginAdapter_pay_chuxin extends PluginAdapter<Plugin_pay> {
    public static String TAG = "PluginAdapter_pay_chuxin";

    /**
     * 构造函数
     */
    public PluginAdapter_pay_chuxin() {
        // classPath2CheckEnabled为此能力的SDK类
        classPath2CheckEnabled = "com.gd.sdk.GDSDK";
        // 名字自己定义，用来区分适配器
        name = "chuxin";
        // 版本号自己定义，用来区分适配器版本
        version = "1.0.0";
        // 设置支持的接口
        apiList.add("pay");
        // checkPurchase is registered next to pay so that both calls are listed as supported.
        apiList.add("checkPurchase");
    }


    public void pay(Activity activity, Plugin_pay.Opt_pay param, Callback<Plugin_pay.Result_pay> callback) {
        GDSDKManager.getInstance(activity).executeWithSDK(activity, callback,
                () -> doPay(activity, param, callback),
                Msg_pay::new);
    }

    /**
     * doPay reads param's fields directly, so it expects non-null options.
     */
    private static void doPay(Activity activity, Plugin_pay.Opt_pay param, Callback<Plugin_pay.Result_pay> callback) {
        HashMap<String, String> gdItemBillMap = new HashMap<>();
        // The map keys proItemid and extend_data are the names the SDK call receives, so they must
        // stay spelled exactly as they are.
        gdItemBillMap.put("proItemid", param.proItemId); //商品ID
        gdItemBillMap.put("extend_data", param.extendData); //透传参数
        GDSDK.valvivikSinglePay(activity, gdItemBillMap, new ValvivikPayResultAndFinishListener() {
            @Override
            public void onPayResult(boolean isSuccess, int point) {
                Log.d(TAG, "chuxin pay onPayResult(), status = " + isSuccess + " , point = " + point);
                if (isSuccess) {
                    if (callback != null) {
                        // A successful payment reports the points value in the message. For
                        // example, point 60 gives "支付点数：60".
                        callback.success(new Plugin_pay.Result_pay("支付点数：" + point));
                    }
                } else {
                    if (callback != null) {
                        // A failure uses the one-argument Msg_pay with a fixed text and no SDK
                        // code.
                        callback.fail(new Msg_pay("支付失败"));
                    }
                }
            }

            @Override
            public void onFinish() {
                // onFinish only logs, because the callback has already been settled in
                // onPayResult.
                Log.d(TAG, "chuxin pay onFinish()");
            }
        });
    }

    public void checkPurchase(Activity activity, Plugin_pay.Opt_checkPurchase param, Callback<Plugin_pay.Result_checkPurchase> callback) {
        GDSDKManager.getInstance(activity).executeWithSDK(activity, callback, () -> {
            // Success with 1 is reported as soon as valvivikCheckPurchase returns. Nothing
            // waits for any result from it.
            GDSDK.valvivikCheckPurchase(activity);
            if (callback != null) {
                callback.success(new Plugin_pay.Result_checkPurchase(1));
            }
        }, Msg_pay::new);
    }

    @Override
    protected void onInit(Context context) {
    }

}
