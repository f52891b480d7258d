package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "wx" pay channel (WeChat open SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_wx extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_wx() {
        classPath2CheckEnabled = "com.tencent.mm.opensdk.openapi.WXAPIFactory";
        name = "wx";
        version = "1.0.0";
    }
}
