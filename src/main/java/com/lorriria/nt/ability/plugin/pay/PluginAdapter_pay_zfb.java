package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "zfb" pay channel (Alipay SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_zfb extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_zfb() {
        classPath2CheckEnabled = "com.alipay.sdk.app.PayTask";
        name = "zfb";
        version = "1.0.0";
    }
}
