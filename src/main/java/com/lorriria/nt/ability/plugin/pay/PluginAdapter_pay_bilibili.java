/*
 * Forwards a pay request to the GSCPubCommon singleton and reports the outcome through the plugin
 * Callback. pay checks that the options object is present, fills defaults for missing fields,
 * turns the user id into a long, and makes one SDK call with an anonymous OrderCallbackListener.
 * Both onFailed and onError send the callback a Msg_pay that carries the SDK error code as a
 * string. Failures before the SDK call use the code "-1" instead. Every path checks that the
 * callback is non-null before it reports.
 */
package com.lorriria.nt.ability.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.pub.GSCPubCommon;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;

/**
 * 哔哩哔哩支付适配器
 */
public class PluginAdapter_pay_bilibili extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_bilibili() {
        // This is set to the same SDK class whose singleton pay calls below.
        classPath2CheckEnabled = "com.gsc.pub.GSCPubCommon";
        name = "bilibili";
        version = "1.0.0";
        apiList.add("pay");
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        // These entries map the result codes 0, -1 and -2 to message keys, and they are added
        // after the superclass defaults. pay's own early failures report "-1", which matches the
        // pay_failed entry.
        mDefaultMsg.put(0, "pay_success");
        mDefaultMsg.put(-1, "pay_failed");
        mDefaultMsg.put(-2, "pay_cancel");
    }


    private static final String TAG = "Plugin_bilibili_pay";
    /**
     * Because this constant is true, every log call below reaches Logcat.
     */
    private static final boolean isDebug = true;
    private void log(String msg, int type) {
        if (isDebug) {
            // Only INFO and ERROR get their own levels. Any other type, including the Log.DEBUG
            // used by pay, is written with Log.d.
            switch (type) {
                case Log.INFO:
                    Log.i(TAG, msg);
                    break;
                case Log.ERROR:
                    Log.e(TAG, msg);
                    break;
                default:
                    Log.d(TAG, msg);
                    break;
            }
        }
    }

    @Override
    protected void onInit(Context context) {
    }

    public void pay(final Activity activity, Plugin_pay.Opt_pay opt,
                    final Callback<Plugin_pay.Result_pay> callback) {
        log("pay called with opt: " + (opt == null ? "null" : opt.toString()), Log.DEBUG);

        // A null opt ends the call here with a "-1" failure, before any field is read.
        if (opt == null) {
            log("pay failed: opt is null", Log.ERROR);
            if (callback != null) {
                callback.fail(new Msg_pay("-1", "pay opt is null"));
            }
            return;
        }

        // 从opt中获取参数，并设置默认值
        String uid = opt.userId;
        String userName = opt.userName;
        String nickname = opt.roleName;
        String server_id = opt.serverName;
        int money = opt.amount;
        // A productPrice of zero or less becomes 1. For example, 0 or -5 is sent to the SDK as 1.
        int gameMoney = opt.productPrice > 0 ? opt.productPrice : 1; // 设置默认值
        // When there is no orderNo, the current epoch time in milliseconds is used as the order
        // number. For example, a call at 1700000000000 ms sends "1700000000000".
        String out_trade_number = opt.orderNo != null ? opt.orderNo : String.valueOf(System.currentTimeMillis());
        String subject = opt.productName != null ? opt.productName : "subject";
        String body = opt.productDesc != null ? opt.productDesc : "body";
        String ext = opt.extInfo;
        String notify_url = opt.callbackUrl != null ? opt.callbackUrl : ""; // 设置默认值
        String sign = opt.sign != null ? opt.sign : "";

        // sign is passed to the SDK but left out of this log line.
        log("pay params: uid=" + uid + ", userName=" + userName + ", nickname=" + nickname +
                ", server_id=" + server_id + ", money=" + money + ", gameMoney=" + gameMoney +
                ", out_trade_number=" + out_trade_number + ", subject=" + subject +
                ", body=" + body + ", ext=" + ext + ", notify_url=" + notify_url, Log.DEBUG);

        try {
            // Long.parseLong throws on a null or non-numeric userId. The catch below turns that
            // into a "-1" failure, and the SDK pay call is then never made.
            GSCPubCommon.getInstance().pay(Long.parseLong(uid), userName, nickname, server_id,
                    money, gameMoney, out_trade_number, subject, body, ext,
                    notify_url, sign, new OrderCallbackListener() {
                        @Override
                        public void onSuccess(String out_trade_no, String bs_trade_no) {
                            log("pay success: out_trade_no=" + out_trade_no + ", bs_trade_no=" + bs_trade_no, Log.INFO);
                            if (callback != null) {
                                // The success result puts both order numbers into one string, such
                                // as "out_trade_no=A1, bs_trade_no=B2".
                                callback.success(new Plugin_pay.Result_pay("out_trade_no=" + out_trade_no + ", bs_trade_no=" + bs_trade_no));
                            }
                        }

                        @Override
                        public void onFailed(String out_trade_no, BSGameSdkError error) {
                            log("pay failed: out_trade_no=" + out_trade_no + ", errorCode=" + error.getErrorCode() + ", errorMsg=" + error.getErrorMessage(), Log.ERROR);
                            if (callback != null) {
                                // The numeric SDK error code becomes the Msg_pay code string, so
                                // code 7 is reported as "7".
                                callback.fail(new Msg_pay(String.valueOf(error.getErrorCode()), error.getErrorMessage()));
                            }
                        }

                        @Override
                        public void onError(String out_trade_no, BSGameSdkError error) {
                            log("pay error: out_trade_no=" + out_trade_no + ", errorCode=" + error.getErrorCode() + ", errorMsg=" + error.getErrorMessage(), Log.ERROR);
                            if (callback != null) {
                                // onError reports the same Msg_pay shape as onFailed, so callers
                                // cannot tell the two apart.
                                callback.fail(new Msg_pay(String.valueOf(error.getErrorCode()), error.getErrorMessage()));
                            }
                        }
                    });
        } catch (Exception e) {
            // This catches any exception thrown while the pay call is being set up or made, and
            // reports it with code "-1".
            log("Exception in pay: " + e.getMessage(), Log.ERROR);
            if (callback != null) {
                callback.fail(new Msg_pay("-1", "Exception: " + e.getMessage()));
            }
        }
    }

}
