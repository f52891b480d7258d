package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "aptoide_osp" pay channel (Aptoide AppCoins one-step payment).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_aptoide_osp extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_aptoide_osp() {
        classPath2CheckEnabled = "com.appcoins.sdk.billing.AppcoinsBillingClient";
        name = "aptoide_osp";
        version = "1.0.0";
    }
}
