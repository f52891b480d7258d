/*
 * Builds a UCPayInfo from the game's pay options and passes the order and the caller's callback to
 * the shared UCPay instance, which reports the outcome through that callback.
 */
package com.lorriria.nt.ability.plugin.pay;

import android.app.Activity;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.adpter.uc.UCPay;
import com.lorriria.nt.ability.plugin.adpter.uc.UCPayInfo;

/**
 * The "uc" pay channel: hands the order to UCPay, which starts the UC SDK on first use.
 */
public class PluginAdapter_pay_uc extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_uc() {
        classPath2CheckEnabled = "cn.uc.gamesdk.UCGameSdk";
        name = "uc";
        version = "1.0.0";
        apiList.add("pay");
    }

    public void pay(Activity activity, Plugin_pay.Opt_pay opt, Callback<Plugin_pay.Result_pay> callback) {
        // The seven option fields go into UCPayInfo by position; amount is the only one converted,
        // through String.valueOf.
        UCPayInfo payInfo = new UCPayInfo(opt.callbackInfo, opt.notifyUrl, String.valueOf(opt.amount), opt.cpOrderId,
                opt.accountId, opt.signType, opt.sign);
        UCPay.getInstance(activity).pay(activity, opt.gameId, payInfo, callback);
    }
}
