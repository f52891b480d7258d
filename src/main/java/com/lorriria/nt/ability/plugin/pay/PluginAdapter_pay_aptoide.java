package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "aptoide" pay channel (Aptoide AppCoins billing SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_aptoide extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_aptoide() {
        classPath2CheckEnabled = "com.appcoins.sdk.billing.AppcoinsBillingClient";
        name = "aptoide";
        version = "1.0.0";
    }
}
