package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "yyb" pay channel (Tencent YSDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_yyb extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_yyb() {
        classPath2CheckEnabled = "com.tencent.ysdk.api.YSDKApi";
        name = "yyb";
        version = "1.0.0";
    }
}
