package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "honor" pay channel (Honor IAP SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_honor extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_honor() {
        classPath2CheckEnabled = "com.hihonor.iap.sdk.Iap";
        name = "honor";
        version = "1.0.0";
    }
}
